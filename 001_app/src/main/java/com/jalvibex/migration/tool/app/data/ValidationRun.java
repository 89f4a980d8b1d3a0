/*
 * Mutable bean holding the summary of one validation run: its id, when it ran, how many files it
 * covered and the total error count across them.
 */
package com.jalvibex.migration.tool.app.data;

import java.util.Date;

public class ValidationRun {

    /**
     * Stays null until set; ValidationRunRepository.insert returns a Long that can fill it.
     */
    protected Long id;
    protected Date runTime;
    /**
     * Boxed Integer, so these counts may be null, and callers that unbox them must handle that
     * case.
     */
    protected Integer numberOfFiles;
    protected Integer totalNumberOfErrors;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getRunTime() {
        return runTime;
    }

    public void setRunTime(Date runTime) {
        this.runTime = runTime;
    }

    public Integer getNumberOfFiles() {
        return numberOfFiles;
    }

    public void setNumberOfFiles(Integer numberOfFiles) {
        this.numberOfFiles = numberOfFiles;
    }

    public Integer getTotalNumberOfErrors() {
        return totalNumberOfErrors;
    }

    public void setTotalNumberOfErrors(Integer totalNumberOfErrors) {
        this.totalNumberOfErrors = totalNumberOfErrors;
    }

}
