/*
 * JPA entity for table otp_data: a code per mobile number with its expiry, verified flag and
 * attempt count.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name="otp_data")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class OtpModel {
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "otp_data_seq")
    private Long otpid;
    private String mobile;
    private String otp_code;
    /**
     * The false default exists only in the DDL; the Java field itself starts null.
     */
    @Column(name = "verified", columnDefinition = "boolean default false")
    private Boolean verified;
    private Timestamp expires_at;
    /**
     * Primitive int, so attempts defaults to zero and is never null.
     */
    private int attempts;
}
