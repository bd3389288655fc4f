/*
 * Pairs two User records with a brand name and a designation in one response object, with
 * accessors, equals, hashCode and toString supplied by Lombok @Data.
 */
package com.solnovex.Branding.response;

import com.solnovex.Branding.model.User;

import lombok.Data;

@Data
public class RMWithGM {
    private User rmUser;        // RM Details
    private User gmUser;        // GM Details
    private String brandname;
    private String  designation;

    public RMWithGM(User rmUser, User gmUser, String brandname,String designation) {
        this.rmUser = rmUser;
        this.gmUser = gmUser;
        this.brandname = brandname;
        this.designation=designation;
    }

    /**
     * Leaves all four fields null until setters fill them.
     */
    public RMWithGM() {}
}
