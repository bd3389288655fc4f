/*
 * Mutable holder for one uploaded URL string, written by hand without Lombok; the only constructor
 * takes that URL.
 */
package com.solnovex.Branding.request;

public class ResponseBannerDTO {
    private String uploadedUrl;

    public ResponseBannerDTO(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }
}
