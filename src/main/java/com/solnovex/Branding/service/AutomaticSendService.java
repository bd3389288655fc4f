/*
 * Sends promotional wishes to customers and to their linked martial entries. sendPromotionalWishes
 * loads unsent Wishes and keeps those whose send date (set date minus daysbefore) is today and
 * whose set time has been reached. For each, it follows the wish's gmid list down through RM and
 * USER accounts to their active customers. A wish with a poster goes out over WhatsAppSender as an
 * image, video or document, chosen by getFileTypeFromUrl; one without a poster goes out by email
 * through JavaSendapi. The wish is saved as sent after each gmid entry, which keeps later runs
 * from picking it up again.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.CustomerMartialModel;
import com.solnovex.Branding.model.CustomerModel;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.model.Wishes;
import com.solnovex.Branding.repository.CustomerMartialRepository;
import com.solnovex.Branding.repository.CustomerRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.repository.WishesRepository;
import com.solnovex.Branding.utils.JavaSendapi;
import com.solnovex.Branding.utils.WhatsAppSender;

import jakarta.mail.MessagingException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AutomaticSendService {

	private static final Logger logger = LoggerFactory.getLogger(AutomaticSendService.class);

	@Autowired
	private WishesRepository wishesRepository;

	@Autowired
	private CustomerMartialRepository customerMartialRepository;

	@Autowired
	private CustomerRepository customerRepository;

	@Autowired
	private UserService userService;
	
	@Autowired
	private UserRepository userRepository;

	@Autowired
	private JavaSendapi emailSender;

	/**
	 * A wish saved with sended false is picked up by the next sendPromotionalWishes run on its
	 * send date.
	 */
	public Wishes createWish(Wishes wishesModel) {
		return wishesRepository.save(wishesModel);
	}
	
	/**
	 * Each call handles every unsent wish once and sends only on the exact send date, so a wish
	 * goes out only if a call happens on that date at or after its set time.
	 */
	public void sendPromotionalWishes() throws MessagingException {
	    logger.info("Scheduled task 'sendPromotionalWishes' triggered at: {}", LocalDateTime.now());

	    LocalDate today = LocalDate.now();
	    // Truncating to minutes lets any moment inside the set minute equal the set time; later
	    // calls on the same date still qualify through isAfter.
	    LocalTime currentTime = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);

	    List<Wishes> wishes = wishesRepository.findBySended(false);
	    logger.info("Number of wishes fetched: {}", wishes.size());

	    for (Wishes wish : wishes) {
	        // For a set date on day 10 with daysbefore 2, the wish is due on day 8; it matches
	        // only on that exact date, so if no call happens then, the wish stays unsent.
	        LocalDate sendDate = wish.getSetdate().minusDays(wish.getDaysbefore());
	        logger.info("Wish '{}' - Set date: {}, Days before: {}, Calculated send date: {}",
	                wish.getTitle(), wish.getSetdate(), wish.getDaysbefore(), sendDate);

	        boolean isSendDate = today.equals(sendDate);
	        boolean isSendTime = currentTime.equals(wish.getSettime()) || currentTime.isAfter(wish.getSettime());

	        if (isSendDate && isSendTime) {
	            logger.info("It's time to send promotional wish '{}' at time: {}", wish.getTitle(), currentTime);

	            // Recipients are gathered and messaged separately for each gmid entry of the wish.
	            for (Long gmid : wish.getGmid()) {
	                // Fetch users with role RM under the GM id
	                List<User> rmUsers = userRepository.findByGuideidAndRoleAndStatus(gmid, Role.RM,true);
	                
	                // Create a list to collect marketing users under these RMs
	                List<User> marketingUsersFromRMs = new ArrayList<>();

	                // Fetch marketing users under each RM
	                for (User rmUser : rmUsers) {
	                    // Only active USER accounts directly under each active RM are added; no
	                    // deeper levels are followed.
	                    List<User> mktgUsers = userRepository.findByGuideidAndRoleAndStatus(rmUser.getId(), Role.USER,true);
	                    marketingUsersFromRMs.addAll(mktgUsers);
	                }
	                
	                // Fetch marketing users directly under the GM id
	                List<User> directMarketingUsers = userRepository.findByGuideidAndRoleAndStatus(gmid, Role.USER,true);

	                // Combine both lists
	                List<User> allMarketingUsers = new ArrayList<>();
	                allMarketingUsers.addAll(marketingUsersFromRMs);
	                // RM-derived users come first and direct users second, which sets the sending
	                // order.
	                allMarketingUsers.addAll(directMarketingUsers);

	                // Fetch customers associated with these marketing users
	                List<CustomerModel> mktgCustomers = new ArrayList<>();
	                for (User mktgUser : allMarketingUsers) {
	                    // Only customers with activestatus true whose mktgref equals the user's id
	                    // are messaged.
	                    List<CustomerModel> customers = customerRepository.findByMktgrefAndActivestatus(mktgUser.getId(),true);
	                    if (!customers.isEmpty()) {
	                        mktgCustomers.addAll(customers);
	                    }
	                }

	                // An empty list is only logged; the wish is still marked sent below.
	                if (mktgCustomers.isEmpty()) {
	                    logger.info("No customers found for the Marketing users under GM ID: {}", gmid);
	                }

	                logger.info("Found {} customers under GM ID: {}", mktgCustomers.size(), gmid);

	                logger.info("Number of customers fetched for sending promotional wishes: {}", mktgCustomers.size());

	                for (CustomerModel customer : mktgCustomers) {
	                    List<CustomerMartialModel> customerMartialList = customer.getUserMartialModels();

	                    // The HTML body holds the title in bold over the description and is used
	                    // only in the no-poster email branch.
	                    String emailBody = buildEmailBody(wish);
	                    buildEmailBodyImage(wish);

	                    // A non-empty poster URL switches the channel from email to WhatsApp,
	                    // addressed to the customer's WhatsApp number with the literal 91 in
	                    // front.
	                    if (wish.getPoster() != null && !wish.getPoster().isEmpty()) {
	                        try {
	                        	String posterUrl = wish.getPoster();
	                            
	                            URI uri = new URI(posterUrl);
	                            // Convert URI to URL
	                            URL fileUrl = uri.toURL();
	                            posterUrl.substring(posterUrl.lastIndexOf(".") + 1);
	                            
	                            HttpClient client = HttpClient.newHttpClient();

	                            HttpRequest request = HttpRequest.newBuilder(fileUrl.toURI())
	                                .build();

	                            // The poster is fetched through HttpClient before the type check;
	                            // if this request fails, the catch below skips the WhatsApp send
	                            // for this customer.
	                            HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());

	                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	                            byte[] buffer = new byte[1024];
	                            int bytesRead;
	                            // try-with-resources closes the response stream even if a read
	                            // throws.
	                            try (InputStream inputStream = response.body()) {
	                                while ((bytesRead = inputStream.read(buffer)) != -1) {
	                                    byteArrayOutputStream.write(buffer, 0, bytesRead);
	                                }
	                            }
	                            byteArrayOutputStream.toByteArray();
	                            
		    					// A second request, a HEAD inside getFileTypeFromUrl, decides the
		    					// message kind: Image and Video have their own senders, and every
		    					// other result, including Unknown and Error, goes to the document
		    					// sender.
		    					String fileformat = getFileTypeFromUrl(posterUrl);

	                            if(fileformat.equals("Image")) {
	                            	WhatsAppSender.sendImageMessageWithAttribute(
                				"91" + customer.getWhatsappno().toString(), wish.getPoster(), customer.getC_name(),wish.getDescription());

	                            }else if(fileformat.equals("Video")) {
	                            	WhatsAppSender.sendVideoMessageWithAttribute(
	                    				"91" + customer.getWhatsappno().toString(), wish.getPoster(), customer.getC_name(),wish.getDescription()); 

	                            }else {
	                            	WhatsAppSender.sendDocumentMessageWithAttribute(
	                    				"91" + customer.getWhatsappno().toString(), wish.getPoster(), customer.getC_name(),wish.getDescription());
	                            }

	                            logger.info("Promotional wish '{}' sent with attachment to: {}", wish.getTitle(), customer.getEmail());
	                        } catch (Exception e) {
	                            // Errors are logged per recipient and the loop carries on, so one
	                            // bad number or URL does not stop the remaining sends.
	                            logger.error("Failed to fetch or attach file for promotional wish '{}' to: {}", wish.getTitle(), customer.getEmail(), e);
	                        }
	                    } else {
	                        try {
	                            emailSender.sendMailWithAttachment(customer.getEmail(), emailBody, wish.getTitle(), null, null);
	                            logger.info("Promotional wish '{}' sent without attachment to: {}", wish.getTitle(), customer.getEmail());
	                        } catch (Exception e) {
	                            // Email failures are caught per recipient, the same way as
	                            // WhatsApp failures.
	                            logger.error("Failed to send promotional wish '{}' to: {}", wish.getTitle(), customer.getEmail(), e);
	                        }
	                    }

	                    // Linked martial entries receive the same wish through the same channel
	                    // choice, addressed with their own WhatsApp number, owner name and email;
	                    // entries whose wishes flag is false are skipped.
	                    if (customerMartialList != null && !customerMartialList.isEmpty()) {
	                        for (CustomerMartialModel martialModel : customerMartialList) {
	                            if (martialModel.getWishes()) {
	                                if (wish.getPoster() != null && !wish.getPoster().isEmpty()) {
	                                    try {
	                                    	String posterUrl = wish.getPoster();
	        	                            
	        	                            URI uri = new URI(posterUrl);
	        	                            // Convert URI to URL
	        	                            URL fileUrl = uri.toURL();
	        	                            posterUrl.substring(posterUrl.lastIndexOf(".") + 1);
	        	                            
	        	                            HttpClient client = HttpClient.newHttpClient();

	        	                            HttpRequest request = HttpRequest.newBuilder(fileUrl.toURI())
	        	                                .build();

	        	                            HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());

	        	                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	        	                            byte[] buffer = new byte[1024];
	        	                            int bytesRead;
	        	                            try (InputStream inputStream = response.body()) {
	        	                                while ((bytesRead = inputStream.read(buffer)) != -1) {
	        	                                    byteArrayOutputStream.write(buffer, 0, bytesRead);
	        	                                }
	        	                            }
	        	                            byteArrayOutputStream.toByteArray();
	        	                            
	        		    					String fileformat = getFileTypeFromUrl(posterUrl);
		        	                            
		        	                            // Same three-way choice as for the customer, but the
		        	                            // message carries ownername instead of the
		        	                            // customer's name.
		        	                            if(fileformat.equals("Image")) {
		        	                            	WhatsAppSender.sendImageMessageWithAttribute(
		                            				"91" + martialModel.getWhatsappno().toString(), wish.getPoster(), martialModel.getOwnername(),wish.getDescription());
		        	            
		        	                            }else if(fileformat.equals("Video")) {
		        	                            	WhatsAppSender.sendVideoMessageWithAttribute(
		                    							"91" + martialModel.getWhatsappno().toString(), wish.getPoster(), martialModel.getOwnername(),wish.getDescription());
		        	                                                        
		        	                            }else {
		        	                            	WhatsAppSender.sendDocumentMessageWithAttribute(
		                    							"91" + martialModel.getWhatsappno().toString(), wish.getPoster(), martialModel.getOwnername(),wish.getDescription());
		        	                            }
	        	                            logger.info("Promotional wish '{}' sent with attachment to: {}", wish.getTitle(), martialModel.getEmail());
	        	                        } catch (Exception e) {
	        	                            logger.error("Failed to fetch or attach file for promotional wish '{}' to: {}", wish.getTitle(), martialModel.getEmail(), e);
	        	                        }
	                            } else {
	                                try {
	                                    emailSender.sendMailWithAttachment(martialModel.getEmail(), emailBody, wish.getTitle(), null, null);
	                                    logger.info("Promotional wish '{}' sent without attachment to: {}", wish.getTitle(), martialModel.getEmail());
	                                } catch (Exception e) {
	                                    logger.error("Failed to send promotional wish '{}' to: {}", wish.getTitle(), martialModel.getEmail(), e);
	                                }
	                            }
	                            }
	                        }
	                    } else {
	                        // The customer has already been messaged above, so this branch only
	                        // logs.
	                        logger.info("No valid CustomerMartialModel found for customer '{}'", customer.getEmail());
	                    }
	                }

	                // Setting sended removes the wish from findBySended(false) in later calls,
	                // even when no customer was found.
	                wish.setSended(true);
	                wishesRepository.save(wish);
	                logger.info("Wish '{}' marked as sent.", wish.getTitle());
	            }
	        } else {
	            // Wishes that are not yet due, or whose date has passed, are only logged and stay
	            // unsent.
	            logger.info("Not time to send wish '{}' yet. Today: {}, Send date: {}, Current time: {}",
	                    wish.getTitle(), today, sendDate, currentTime);
	        }
	    }
	    logger.info("Completed processing all promotional wishes for today.");
	}

	
	 /**
	  * Classifies a URL by the Content-Type of a HEAD request, then by file extension; the caller
	  * compares the returned strings literally, so renaming Image or Video would send those files
	  * as documents.
	  */
	 public static String getFileTypeFromUrl(String fileUrl) {
	        try {
	            // Open a connection to the URL
	            URL url = new URL(fileUrl);
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            // HEAD returns the headers without the body, so classifying a file does not
	            // download it.
	            connection.setRequestMethod("HEAD");  // Use HEAD to get metadata without downloading the file
	            connection.connect();

	            // Get the Content-Type header
	            String contentType = connection.getContentType();
	            // The connection is closed before classification, since only the header value is
	            // needed.
	            connection.disconnect();

	            // Determine the file type based on the Content-Type
	            if (contentType != null) {
	                if (contentType.startsWith("image/")) {
	                    return "Image";
	                } else if (contentType.startsWith("video/")) {
	                    return "Video";
	                }  else if (contentType.equals("application/pdf")) {
	                    return "PDF";
	                } else if (contentType.equals("application/vnd.ms-powerpoint") || 
	                           contentType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
	                    return "PowerPoint (PPT)";
	                } else if (contentType.equals("application/vnd.ms-excel") || 
	                           contentType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
	                    return "Excel";
	                } else if (contentType.equals("application/msword") || 
	                           contentType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
	                    return "Word Document";
	                }  else if (contentType.startsWith("application/")) {
	                    // Every other application/ type ends here, so a type such as
	                    // application/zip never reaches the extension check.
	                    return "File"; // Generic file type for other types
	                }
	            }

	            // Fallback: Check file extension if Content-Type is missing or not matched
	            String lowerCaseUrl = fileUrl.toLowerCase();
	            if (lowerCaseUrl.endsWith(".mp4")) {
	                return "Video"; // If the URL has a .mp4 extension, we can assume it's a video
	            } else if (lowerCaseUrl.endsWith(".jpg") || lowerCaseUrl.endsWith(".jpeg") || lowerCaseUrl.endsWith(".png") || lowerCaseUrl.endsWith(".gif")) {
	                return "Image"; // Valid image extensions
	            } else if (lowerCaseUrl.endsWith(".pdf")) {
	                return "PDF"; // PDF files
	            } else if (lowerCaseUrl.endsWith(".ppt") || lowerCaseUrl.endsWith(".pptx")) {
	                return "PowerPoint (PPT)"; // PowerPoint files
	            } else if (lowerCaseUrl.endsWith(".xls") || lowerCaseUrl.endsWith(".xlsx")) {
	                return "Excel"; // Excel files
	            } else if (lowerCaseUrl.endsWith(".doc") || lowerCaseUrl.endsWith(".docx")) {
	                return "Word Document"; // Word document
	            }

	            return "Unknown"; // If none of the above matched
	        } catch (Exception e) {
	            e.printStackTrace();
	            // Any exception, such as a malformed URL or a failed connection, yields Error
	            // instead of propagating, and the caller sends that as a document.
	            return "Error"; // Return error if MIME type detection fails
	        }
	    }

	/**
	 * Builds the no-poster email body: the bold title in one div over the description in another.
	 */
	private String buildEmailBody(Wishes wish) {
		return "<div><b>" + wish.getTitle() + "</b></div>" + "<div>" + wish.getDescription() + "</div>";
	}

	/**
	 * Wraps the title, a fixed greeting line and the poster URL as an img element in a full HTML
	 * page.
	 */
	private String buildEmailBodyImage(Wishes wish) {
		return "<html><body>" + "<h2>" + wish.getTitle() + "</h2>"
				+ "<b><p>We hope you enjoy this special day with our best wishes!</p></b>" + "<img src='"
				+ wish.getPoster() + "' alt='Acme Holdings' style='width:100%; max-width:600px;'/>" + "</body></html>";
	}
}
