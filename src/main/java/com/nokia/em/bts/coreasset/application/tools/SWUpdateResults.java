package com.nokia.em.bts.coreasset.application.tools;

/**
 * The result of a software update of one BTS: besides the general result,
 * whether the file transfer succeeded, whether the BTS output showed the
 * marker, and the state of the activation.
 */
public class SWUpdateResults extends FeedbackResult {

    private boolean transferSuccess = true;
    private boolean markerFound = false;
    private String statusText = "";

    public SWUpdateResults(String btsName) {
        super(btsName);
    }

    /**
     * @return true when the run and the file transfer succeeded.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && transferSuccess;
    }

    public boolean isTransferSuccess() {
        return transferSuccess;
    }

    public void setTransferSuccess(boolean transferSuccess) {
        this.transferSuccess = transferSuccess;
    }

    public boolean isMarkerFound() {
        return markerFound;
    }

    public void setMarkerFound(boolean markerFound) {
        this.markerFound = markerFound;
    }

    /**
     * @return the state of the activation, empty when there is nothing to tell.
     */
    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
