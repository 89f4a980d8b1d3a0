/*
 * Builds the single ProcessValidator bean by combining Flowable's standard validator set for
 * executable processes with a migration-specific set. Code that injects the validator then runs
 * both sets in one validate call.
 */
package com.jalvibex.migration.tool.app;

import com.jalvibex.validation.tool.FlowableMigrationValidatorSetFactory;

import org.flowable.validation.ProcessValidator;
import org.flowable.validation.ProcessValidatorImpl;
import org.flowable.validation.validator.ValidatorSet;
import org.flowable.validation.validator.ValidatorSetFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ValidationConfiguration {

    /**
     * Exposed as a bean so callers share this composite validator instead of building their own;
     * validate goes through every validator of both added sets.
     */
    @Bean
    public ProcessValidator processValidator() {
        ProcessValidatorImpl validator = new ProcessValidatorImpl();
        ValidatorSetFactory validatorSetFactory = new ValidatorSetFactory();
        ValidatorSet flowableExecutableProcessValidatorSet = validatorSetFactory.createFlowableExecutableProcessValidatorSet();
        validator.addValidatorSet(flowableExecutableProcessValidatorSet);
        validator.addValidatorSet(FlowableMigrationValidatorSetFactory.createFlowableMigrationValidatorSet());
        return validator;
    }

}
