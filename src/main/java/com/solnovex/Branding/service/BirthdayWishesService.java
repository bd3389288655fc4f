/*
 * Runs two daily jobs that turn the day's birthday and wedding-anniversary customers into
 * personalised greeting images and deliver them. For each customer returned by CustomerService,
 * the stored date is checked again against today's month and day. An image is then rendered by
 * ImageService, its bytes are wrapped in the inner ByteArrayMultipartFile, and it is uploaded
 * through UserPhotoService to get a URL. That URL is sent by WhatsApp and embedded in an HTML
 * email from buildEmailBody. Sending happens only for customers whose wishes flag is TRUE; the
 * jobs share the injected services and keep no mutable state of their own.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.CustomerMartialModel;
import com.solnovex.Branding.request.ResponseBannerDTO;
import com.solnovex.Branding.utils.JavaSendapi;
import com.solnovex.Branding.utils.WhatsAppSender;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class BirthdayWishesService {

    private static final Logger logger = LoggerFactory.getLogger(BirthdayWishesService.class);

    /**
     * Supplies the per-day candidate lists; each entry is still re-validated here before any image
     * is made.
     */
    @Autowired
    private CustomerService customerService;

    @Autowired
    private JavaSendapi emailSender;

    @Autowired
    private ImageService imageService;

    /**
     * Its addProfile response must be HTTP 200 with a ResponseBannerDTO body, or no URL is
     * obtained and nothing is sent.
     */
    @Autowired
    private UserPhotoService userPhotoService;

    /**
     * Scheduled job to send birthday wishes daily at 8:00 AM.
     */
    @Scheduled(cron = "0 0 8 * * ?")
    public void sendScheduledBirthdayWishes() throws IOException {
        // The cron fields are second, minute, hour, day, month and weekday, so the job fires at
        // 08:00:00 every day in the server's default time zone, the same zone LocalDate.now() uses
        // here.
        LocalDate today = LocalDate.now();

        // The outer try covers the lookup itself, for example an exception from
        // getBirthdayCustomers or a null list failing on size(). It logs with the stack trace and
        // returns without rethrowing, so the next day's run is unaffected.
        try {
            List<CustomerMartialModel> todayBirthdayCustomers = customerService.getBirthdayCustomers(today);
            logger.info("Found {} customers with birthdays today.", todayBirthdayCustomers.size());

            for (CustomerMartialModel customer : todayBirthdayCustomers) {
                // The per-customer try isolates failures in rendering, upload, WhatsApp or email,
                // so one bad record is logged by message only and the loop moves on.
                try {
                    LocalDate customerBirthday = customer.getDob();

                    // Only month and day are compared, so the birth year is ignored. A DOB of 29
                    // February therefore matches only when the job runs on 29 February of a leap
                    // year.
                    if (customerBirthday == null || customerBirthday.getMonthValue() != today.getMonthValue()
                            || customerBirthday.getDayOfMonth() != today.getDayOfMonth()) {
                        logger.warn("Customer {} has no valid DOB or does not match today's date.",
                                customer.getEmail());
                        continue;
                    }

                    // A null owner name throws here and skips this customer through the inner
                    // catch.
                    String name = customer.getOwnername().toUpperCase();
                    LocalDate date = LocalDate.now();
                    // The printed date is the run date, not the birth date. For the 5th of March,
                    // the pattern gives 05-Mar plus the four-digit year, which becomes 05-MAR
                    // after upper-casing; the month text follows the default locale.
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MMM-yyyy");
                    String formattedDate = date.format(formatter).toUpperCase();
                    // The image is rendered and uploaded before the wishes flag is checked, so
                    // customers with the flag off still cause an upload.
                    byte[] imageBytes = imageService.createPersonalizedImage(name, formattedDate);
                    MultipartFile multipartFile = convertByteArrayToMultipart(imageBytes, "birthday_wish.jpg");

                    ResponseEntity<?> responseEntity = userPhotoService.addProfile(multipartFile);

                    if (responseEntity.getStatusCode() == HttpStatus.OK
                            && responseEntity.getBody() instanceof ResponseBannerDTO) {
                        ResponseBannerDTO response = (ResponseBannerDTO) responseEntity.getBody();
                        String imageUrl = response.getUploadedUrl();
                        // Boolean.TRUE.equals treats a null flag as false, so nothing is sent.
                        if (Boolean.TRUE.equals(customer.getWishes())) {
                            String emailBody = buildEmailBody(imageUrl);
                            // The stored number is appended after the fixed prefix 91, so a stored
                            // value that already carries those digits would end up with them
                            // twice.
                            String whatsappNumber = "91" + customer.getWhatsappno();
                            // WhatsApp is sent first. If it throws, the email and the success log
                            // are skipped and the inner catch handles the customer.
                            WhatsAppSender.sendImageMessage(whatsappNumber, imageUrl);
                            emailSender.sendMailBody(customer.getEmail(), emailBody,
                                    "Happy Birthday " + name + " !");
                            logger.info("Birthday wish successfully sent to: {}", customer.getEmail());
                        }

                    } else {
                        logger.error("Failed to get image URL for customer {}: {}", customer.getEmail(),
                                responseEntity.getBody());
                    }

                } catch (Exception e) {
                    logger.error("Unexpected error for customer {}: {}", customer.getEmail(), e.getMessage());
                }
            }
        } catch (Exception e) {
            logger.error("Failed to process birthday wishes: {}", e.getMessage(), e);
        }
    }

    /**
     * This job runs on the same schedule and mirrors the birthday job. It reads the marriage date
     * instead, keeps the owner name in its stored case, and uses its own file name and subject
     * line.
     */
    @Scheduled(cron = "0 0 8 * * ?")
    public void sendScheduledAnniversaryWishes() throws IOException {
        LocalDate today = LocalDate.now();

        try {
            List<CustomerMartialModel> todayAnniversaryCustomers = customerService.getAnniversaryCustomers(today);
            logger.info("Found {} customers with Anniversary today.", todayAnniversaryCustomers.size());

            for (CustomerMartialModel customer : todayAnniversaryCustomers) {
                try {
                    LocalDate customerAnniversary = customer.getMarriagedate();

                    if (customerAnniversary == null || customerAnniversary.getMonthValue() != today.getMonthValue()
                            || customerAnniversary.getDayOfMonth() != today.getDayOfMonth()) {
                        logger.warn("Customer {} has no valid Anniversary Date or does not match today's date.",
                                customer.getEmail());
                        continue;
                    }
                    // Unlike the birthday job, the name is not upper-cased, so the image and
                    // subject show it exactly as stored.
                    String name = customer.getOwnername();
                    LocalDate date = LocalDate.now();
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MMM-yyyy");
                    String formattedDate = date.format(formatter).toUpperCase();
                    byte[] imageBytes = imageService.createPersonalizedImage(name, formattedDate);
                    MultipartFile multipartFile = convertByteArrayToMultipart(imageBytes, "Anniversary_wish.jpg");

                    ResponseEntity<?> responseEntity = userPhotoService.addProfile(multipartFile);

                    if (responseEntity.getStatusCode() == HttpStatus.OK
                            && responseEntity.getBody() instanceof ResponseBannerDTO) {
                        ResponseBannerDTO response = (ResponseBannerDTO) responseEntity.getBody();
                        String imageUrl = response.getUploadedUrl();
                        if (Boolean.TRUE.equals(customer.getWishes())) {
                            String emailBody = buildEmailBody(imageUrl);
                            String whatsappNumber = "91" + customer.getWhatsappno();
                            WhatsAppSender.sendImageMessage(whatsappNumber, imageUrl);

                            emailSender.sendMailBody(customer.getEmail(), emailBody,
                                    "Happy Anniversary " + customer.getOwnername() + "!");
                            logger.info("Anniversary wish successfully sent to: {}", customer.getEmail());
                        }

                    } else {
                        logger.error("Failed to get image URL for customer {}: {}", customer.getEmail(),
                                responseEntity.getBody());
                    }

                } catch (Exception e) {
                    logger.error("Unexpected error for customer {}: {}", customer.getEmail(), e.getMessage());
                }
            }
        } catch (Exception e) {
            logger.error("Failed to process Anniversary wishes: {}", e.getMessage(), e);
        }
    }

    /**
     * Converts byte array to MultipartFile for image upload.
     *
     * @param imageBytes Image data as byte array
     * @param fileName   Name of the file
     * @return MultipartFile representation of the image
     */
    public MultipartFile convertByteArrayToMultipart(byte[] imageBytes, String fileName) {
        // Every file is labelled image/jpeg whatever bytes ImageService produced. The array is
        // wrapped as-is, and because the wrapper is a non-static inner class, it needs this
        // service instance to be created.
        return new ByteArrayMultipartFile(imageBytes, fileName, "image/jpeg");
    }

    /**
     * Constructs the email body for celebration wishes.
     *
     * @param imageUrl URL of the uploaded greeting image
     * @return HTML content of the email
     */
    private String buildEmailBody(String imageUrl) {
        // Both occasions share this body with its generic heading, so the subject line is the only
        // occasion-specific text. The URL is inserted inside a single-quoted src attribute.
        return "<html><body style='background-color:#f6f6f6; font-family:Arial, sans-serif; margin:0; padding:20px;'>"
                + "<div style='max-width:600px; margin:auto; background:white; padding:20px; border-radius:8px; box-shadow:0 0 10px rgba(0,0,0,0.1);'>"
                + "<h2 style='color:#333;'>Happy Celebration!</h2>"
                + "<p style='color:#555;'><b>We hope you enjoy this special day with our best wishes!<b></p>"
                + "<img src='" + imageUrl
                + "' alt='Celebration Image' style='width:100%; max-width:600px; border-radius:4px;'/>"
                + "<p style='color:#777;'>Best Regards,<br/>Your Team</p>" + "</div>" + "</body></html>";
    }

    /**
     * Implementation of MultipartFile to handle image uploads from byte arrays.
     */
    public class ByteArrayMultipartFile implements MultipartFile {

        /**
         * The constructor stores the array by reference, and getBytes returns that same array, so
         * any later change to it shows in every accessor.
         */
        private final byte[] fileContent;
        private final String fileName;
        private final String contentType;

        public ByteArrayMultipartFile(byte[] fileContent, String fileName, String contentType) {
            this.fileContent = fileContent;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        /**
         * getName and getOriginalFilename both report the same file name passed in by the caller.
         */
        @Override
        public String getName() {
            return fileName;
        }

        @Override
        public String getOriginalFilename() {
            return fileName;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public boolean isEmpty() {
            // Null content counts as empty here, but getSize, getBytes and getInputStream use the
            // array directly, so with null content only this check is usable.
            return fileContent == null || fileContent.length == 0;
        }

        @Override
        public long getSize() {
            return fileContent.length;
        }

        @Override
        public byte[] getBytes() throws IOException {
            return fileContent;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Each call returns a new stream positioned at the start, so the content can be read
            // more than once.
            return new ByteArrayInputStream(fileContent);
        }

        @Override
        public void transferTo(File dest) throws IOException, IllegalStateException {
            // Only the File overload is overridden, and it always throws, so consumers must read
            // the content through getBytes or getInputStream.
            throw new UnsupportedOperationException("transferTo is not supported.");
        }
    }
}
