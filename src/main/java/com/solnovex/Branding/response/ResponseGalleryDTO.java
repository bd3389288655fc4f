/*
 * Pairs a file id with its uploaded URL in a plain mutable object with hand-written accessors; it
 * overrides neither equals nor hashCode, so two instances compare by identity.
 */
package com.solnovex.Branding.response;

public class ResponseGalleryDTO {
    private Long fileid;
    private String uploadedUrl;

    public ResponseGalleryDTO(Long fileid, String uploadedUrl) {
        this.fileid = fileid;
        this.uploadedUrl = uploadedUrl;
    }

    // Getters & Setters
    public Long getFileid() {
        return fileid;
    }

    public void setFileid(Long fileid) {
        this.fileid = fileid;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }
}
