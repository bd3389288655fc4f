/*
 * Turns stored records into downloadable reports: CSV text for users, customers, vendors, stock,
 * stock updates and birthday or anniversary lists, and Excel workbooks, built with Apache POI, for
 * stock-movement and ticket reports. Each public export follows the same path. It loads rows from
 * a repository, sometimes limited by the caller's role and brand, which it reads from the auth
 * token. It then narrows the rows with a private apply*Filters predicate and writes one output
 * line or row per record. Small lookup helpers turn ids into display names, one query per row.
 * isFilterRequestEmpty decides whether a filter pass is needed. The class keeps no state of its
 * own beyond its injected beans, so every call reads fresh data.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.BrandModel;
import com.solnovex.Branding.model.CustomerMartialModel;
import com.solnovex.Branding.model.CustomerModel;
import com.solnovex.Branding.model.DesignationModel;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.StockModel;
import com.solnovex.Branding.model.StockUpdateModel;
import com.solnovex.Branding.model.TicketMaterialModel;
import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.model.TicketType;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.model.VendorModel;
import com.solnovex.Branding.repository.BrandRepository;
import com.solnovex.Branding.repository.CustomerMartialRepository;
import com.solnovex.Branding.repository.CustomerRepository;
import com.solnovex.Branding.repository.DesignationRepository;
import com.solnovex.Branding.repository.StockRepository;
import com.solnovex.Branding.repository.StockUpdateRepository;
import com.solnovex.Branding.repository.TicketMaterialRepository;
import com.solnovex.Branding.repository.TicketRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.repository.VendorRepository;
import com.solnovex.Branding.request.CustomerMartialDTO;
import com.solnovex.Branding.request.FilterRequest;
import com.solnovex.Branding.response.UserResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class ExcelExportService{

    /**
     * The fields below are all injected collaborators; none of them is changed after injection, so
     * calls to this service don't depend on each other.
     */
    @Autowired
private UserService userService;

@Autowired
private CustomerService customerService;

@Autowired
private CustomerRepository customerRepository;

@Autowired
private VendorServiceImpl vendorService;

@Autowired
private DesignationRepository designationRepository;

@Autowired
private BrandRepository brandRepository;

@Autowired
private UserRepository userRepository;

@Autowired
private TicketRepository ticketRepository;


@Autowired
private StockService stockService;

@Autowired
private TicketService ticketService;

@Autowired
private StockRepository stockRepository;

@Autowired
private VendorRepository vendorRepository;

@Autowired
private StockUpdateRepository stockUpdateRepository;

@Autowired
private CustomerMartialRepository customerMartialRepository;

@Autowired
private AuthenticationService authenticationService;

@Autowired
private TicketMaterialRepository materialRepository;


/**
 * Turns a designation id into its display name with one repository query per call. A null id gives
 * "N/A", and an id with no stored row gives "Unknown Designation", so the CSV cell is never empty
 * for these two cases.
 */
private String getDesignationName(Long designationId) {
    if (designationId == null) {
        return "N/A";
    }
    return designationRepository.findById(designationId)
                                .map(DesignationModel::getDesignation)
                                .orElse("Unknown Designation");
}

/**
 * Same scheme as getDesignationName but for brands: a null id gives "N/A", and an id that isn't
 * found gives "Unknown Brand". Each exported user row costs one lookup here.
 */
private String getBrandName(Long brandId) {
    if (brandId == null) {
        return "N/A";
    }
    return brandRepository.findById(brandId)
                          .map(BrandModel::getB_name)
                          .orElse("Unknown Brand");
}

/**
 * Resolves a user id to that user's name through userService. It is reused for the marketing head
 * in the user CSV and for the marketing and approver columns of the ticket report. Only a null id
 * is answered without a lookup ("N/A"); any other id is passed to findUserById and the name of
 * whatever it returns is used.
 */
private String getMktgHeadName(Long guideId) {
    if (guideId == null) {
        return "N/A";
    }
    User user = userService.findUserById(guideId);
    return user.getName();
}

/**
 * True when the request is null or all thirteen criteria checked here are null. An empty string
 * counts as set, so a blank city makes the request non-empty. fromdate, todate, customerid and
 * reportfor are not checked, so a request carrying only those is treated as empty.
 */
private boolean isFilterRequestEmpty(FilterRequest filterRequest) {
    return filterRequest == null || (filterRequest.getBrandid() == null
            && filterRequest.getCity() == null && filterRequest.getDesignationid() == null
            && filterRequest.getDistrict() == null && filterRequest.getMktgid() == null
            && filterRequest.getProductDealing() == null && filterRequest.getState() == null
            && filterRequest.getType() == null&& filterRequest.getStocktype() == null
            && filterRequest.getCategoryid() == null&& filterRequest.getStatus() == null&& filterRequest.getTimeRange() == null&& filterRequest.getStocks() == null);
}


/**
 * Builds the user CSV for the caller identified by the token. A SUPERADMIN sees users of every
 * brand; anyone else is limited to their own brand. The result is a header line plus one line per
 * user, with every field after S.No wrapped in double quotes.
 */
public String generateUserCSV(FilterRequest filterRequest, String token) {
    UserResponse usertoken = authenticationService.getDetails(token);
    User userDetail = userService.findUserById(usertoken.getId());
    Role userRole = userDetail.getRole();

       List<User> users;
        // The role comes from the stored user record loaded by id, not from the token response
        // itself.
        if (Role.SUPERADMIN.equals(userRole)) {
        if (isFilterRequestEmpty(filterRequest)) {
    
            // With no filter, a superadmin gets every user except other superadmins, active or
            // not.
            users = userService.getAllUsers().stream()
            .filter(user -> !Role.SUPERADMIN.equals(user.getRole()))
            .collect(Collectors.toList());
        } else {
        // With a filter, only city, designation and the request's brand are passed to the
        // repository query. District, state and the other criteria have no effect on this export.
        // The fourth argument is always true.
        users = userRepository.findUsersByFilters(
            filterRequest.getCity(),
            filterRequest.getDesignationid(),
            filterRequest.getBrandid(),
            true
        );
    }
    } else{
        // Outside the superadmin branch the brand always comes from the caller, so a brand id in
        // the request is ignored here.
        Long brandId = userDetail.getBrandid();
        if (isFilterRequestEmpty(filterRequest)) {
    
            // Without a filter, a non-superadmin gets only users of the same brand whose status is
            // exactly TRUE. A null status counts as inactive and drops the user, and superadmins
            // are excluded.
            users = userService.getAllUsers().stream()
            .filter(user -> brandId.equals(user.getBrandid())
            && Boolean.TRUE.equals(user.getStatus())&& !Role.SUPERADMIN.equals(user.getRole()))
            .collect(Collectors.toList());
        } else {
        // The filtered query reuses the caller's brand in place of the request's brand, so filters
        // can only narrow within that brand.
        users = userRepository.findUsersByFilters(
            filterRequest.getCity(),
            filterRequest.getDesignationid(),
            brandId,
            true
        );
    }
}
    
    StringBuilder sb = new StringBuilder();
    // Seventeen columns; the order here must match the append chain below, one quoted value per
    // header name after S.No.
    sb.append("S.No,Name,Usercode,Region,Email,Designation,Brand,Marketing Head,Mobile No,Date of Joining,Address,Area,City,State,Country,Role,Status\n");

    // An index loop is used so the serial number is simply i + 1, starting at 1 for the first
    // user.
    for (int i = 0; i < users.size(); i++) {
        User user = users.get(i); 
        // Three lookups per user (guide, designation, brand), each a separate query, so cost grows
        // linearly with the number of users.
        String mktgHeadName = getMktgHeadName(user.getGuideid());
        String designationName = getDesignationName(user.getDesignationid());
        String brandName = getBrandName(user.getBrandid());
        // Fields other than the resolved names and status are appended as they are, so a null
        // field appears as the text null inside its quotes, which is how StringBuilder.append
        // writes a null object.
        sb.append(i + 1).append(",")  
        .append("\"").append(user.getName()).append("\",")
        .append("\"").append(user.getUsercode()).append("\",")
          .append("\"").append(user.getRegion()).append("\",")
          .append("\"").append(user.getEmail()).append("\",")
          .append("\"").append(designationName).append("\",")
          .append("\"").append(brandName).append("\",")
          .append("\"").append(mktgHeadName).append("\",")
          .append("\"").append(user.getMobile()).append("\",")
          .append("\"").append(user.getJoiningdate()).append("\",")
          .append("\"").append(user.getAddress()).append("\",")
         .append("\"").append(user.getArea()).append("\",")
          .append("\"").append(user.getCity()).append("\",")
          .append("\"").append(user.getState()).append("\",")
          .append("\"").append(user.getCountry()).append("\",")
          .append("\"").append(user.getRole()).append("\",")
          .append("\"").append(user.getStatus() != null ? (user.getStatus() ? "Active" : "Inactive") : "Inactive").append("\"")  
          .append("\n");
    }

    return sb.toString();
}

/**
 * Builds the customer CSV with a variable number of owner columns. Customers are scoped by the
 * role in the token: SUPERADMIN gets all, USER gets those whose mktgref is their own id, and any
 * other role gets customers whose mktgref is any user of the caller's brand. The result is then
 * narrowed by city, district and marketing id.
 */
public String generateCustomerFilterCSV(FilterRequest filterRequest, String token) {

    UserResponse response = authenticationService.getDetails(token);
    User userdetail= userService.findUserById(response.getId());
    Long brandid=userdetail.getBrandid();

        List<CustomerModel> customerModels;

        // The role here is read from the token response, while the brand and id come from the
        // stored user record.
        if (response.getRole().equals(Role.SUPERADMIN)) {
             customerModels = customerRepository.findAll(); 
        } else if (response.getRole().equals(Role.USER)) {
            customerModels= customerRepository.findByMktgref(userdetail.getId());
        }else{
            // Collects the ids of every user in the caller's brand; customers referenced by any of
            // those ids are included.
            List<User> marketingUsers=userRepository.findByBrandid(brandid);
            List<Long> marketingIds = marketingUsers.stream().map(User::getId).collect(Collectors.toList());
            customerModels= customerRepository.findByMktgrefIn(marketingIds);
        }

    // The filter pass runs whether or not the request is empty; each criterion that is absent is
    // simply skipped inside applyCustomerFilters.
    customerModels = applyCustomerFilters(customerModels, filterRequest);

    StringBuilder sb = new StringBuilder();
 
    // The nineteen fixed columns end with a comma so that the owner column groups can follow
    // directly.
    sb.append("Sno,CompanyName,MKTG REF,Category,SubCategory,GST no,Company Mobile No,Email,Address,City,District,Pincode,State,Customer Group,Existing ID,Whatsapp,Instagram,Facebook,Active Status,");
    // Width of the owner section is set by the customer with the most owner records. For example,
    // customers with 0, 2 and 3 owners give a width of 3, which means three groups of nine columns
    // each.
    int maxMartialDetails = customerModels.stream()
            .mapToInt(c -> c.getUserMartialModels() != null ? c.getUserMartialModels().size() : 0)
            .max()
            .orElse(0);

    // Each owner group adds nine numbered headers, matching the nine cells written per owner
    // record below.
    for (int i = 1; i <= maxMartialDetails; i++) {
        sb.append("Owner Name ").append(i).append(",")
          .append("Martial Status ").append(i).append(",")
          .append("Marriage Date ").append(i).append(",")
          .append("DOB ").append(i).append(",")
          .append("Designation ").append(i).append(",")
          .append("Owner Email ").append(i).append(",")
          .append("Owner Mobile ").append(i).append(",")
          .append("WhatsApp No").append(i).append(",")
          .append("Wishes ").append(i).append(",");
    }
    // Removes the one trailing comma. It is always there, because either the fixed header or the
    // last owner group ends with one, even when no customer has owners.
    sb.setLength(sb.length() - 1); 
    sb.append("\n");

    int sno = 1;  
    for (CustomerModel customer : customerModels) {
        StringBuilder martialDetails = new StringBuilder();
        // Each owner record becomes nine quoted cells. A null value becomes "N/A", and wishes
        // becomes Yes or No, with null treated as No.
        if (customer.getUserMartialModels() != null && !customer.getUserMartialModels().isEmpty()) {
            for (CustomerMartialModel martialDetail : customer.getUserMartialModels()) {
                martialDetails.append("\"").append(martialDetail.getOwnername() != null ? martialDetail.getOwnername() : "N/A").append("\",")
                              .append("\"").append(martialDetail.getMartialstatus() != null ? martialDetail.getMartialstatus() : "N/A").append("\",")
                              .append("\"").append(martialDetail.getMarriagedate() != null ? martialDetail.getMarriagedate() : "N/A").append("\",")
                              .append("\"").append(martialDetail.getDob() != null ? martialDetail.getDob() : "N/A").append("\",")
                              .append("\"").append(martialDetail.getDesignation() != null ? martialDetail.getDesignation() : "N/A").append("\",")
                              .append("\"").append(martialDetail.getEmail() != null ? martialDetail.getEmail() : "N/A").append("\",")
                              .append("\"").append(martialDetail.getMobile() != null ? martialDetail.getMobile() : "N/A").append("\",")
                              .append("\"").append(martialDetail.getWhatsappno() != null ? martialDetail.getWhatsappno() : "N/A").append("\",")
                              .append("\"").append(martialDetail.getWishes() != null ? (martialDetail.getWishes() ? "Yes" : "No") : "No").append("\",");
            }
        }

        // Pads short rows so every line has as many columns as the header. For example, with a
        // width of 3 and a customer holding 1 owner, two placeholder groups (18 cells) are
        // appended.
        int remainingSlots = maxMartialDetails - (customer.getUserMartialModels() != null ? customer.getUserMartialModels().size() : 0);
        for (int i = 0; i < remainingSlots; i++) {
            // The placeholder group mirrors the nine owner cells, using No for wishes to match how
            // a null wishes value is written above.
            martialDetails.append("\"N/A\",\"N/A\",\"N/A\",\"N/A\",\"N/A\",\"N/A\",\"N/A\",\"N/A\",\"No\",");
        }

         
        // The serial number counts the customers written after filtering, starting at 1.
        sb.append(sno++).append(",")
          .append("\"").append(customer.getC_name() != null ? customer.getC_name() : "N/A").append("\",")
          .append("\"").append(customer.getMktgref() != null ? customer.getMktgref() : "N/A").append("\",")
          .append("\"").append(customer.getCategory() != null ? customer.getCategory() : "N/A").append("\",")
          .append("\"").append(customer.getSubcategory() != null ? customer.getSubcategory() : "N/A").append("\",")
          .append("\"").append(customer.getGst() != null ? customer.getGst() : "N/A").append("\",")
          .append("\"").append(customer.getMobile() != null ? customer.getMobile() : "N/A").append("\",")
          .append("\"").append(customer.getEmail() != null ? customer.getEmail() : "N/A").append("\",")
          .append("\"").append(customer.getAddress() != null ? customer.getAddress() : "N/A").append("\",")
          .append("\"").append(customer.getCity() != null ? customer.getCity() : "N/A").append("\",")
          .append("\"").append(customer.getDistrict() != null ? customer.getDistrict() : "N/A").append("\",")
          .append("\"").append(customer.getPincode() != null ? customer.getPincode() : "N/A").append("\",")
          .append("\"").append(customer.getState() != null ? customer.getState() : "N/A").append("\",")
          .append("\"").append(customer.getCusgrop() != null ? customer.getCusgrop() : "N/A").append("\",")
          .append("\"").append(customer.getExistingid() != null ? customer.getExistingid() : "N/A").append("\",")
          .append("\"").append(customer.getWhatsappno() != null ? customer.getWhatsappno() : "N/A").append("\",")
          .append("\"").append(customer.getInstaid() != null ? customer.getInstaid() : "N/A").append("\",")
          .append("\"").append(customer.getFbid() != null ? customer.getFbid() : "N/A").append("\",")
          .append("\"").append(customer.getActivestatus() != null ? (customer.getActivestatus() ? "Active" : "Inactive") : "Inactive").append("\",")
          .append(martialDetails.toString());
        // The active-status cell and every owner group end with a comma, so the last character of
        // the row is always a comma and is removed before the newline.
        sb.setLength(sb.length() - 1);
        sb.append("\n");
    }

    return sb.toString();

}


/**
 * Builds the vendor CSV from every stored vendor, narrowed in memory by city, district, state and
 * product dealing. The result is one quoted line per vendor under a ten-column header.
 */
public String generateVendorFilterCSV(FilterRequest filterRequest) {
    List<VendorModel> vendors;
    if (isFilterRequestEmpty(filterRequest)) {
        vendors = vendorRepository.findAll();
    } else {
        vendors = vendorRepository.findAll();
        vendors = applyVendorFilters(vendors, filterRequest);
    }

    StringBuilder sb = new StringBuilder();
    sb.append("Sno,Vendor Name,Address,GST No,City,District,State,Pincode,Mobile,Product Dealing\n");

    vendors = applyVendorFilters(vendors, filterRequest);

    int sno = 1;
    for (VendorModel vendor : vendors) {
        // A vendor's product-dealing list is joined with comma and space into one quoted cell; for
        // example, the elements Paint and Tiles give "Paint, Tiles". A null list gives N/A.
        String productDealing = vendor.getProductDealing() != null ?
                                String.join(", ", vendor.getProductDealing()) :
                                "N/A";

        sb.append(sno++).append(",")
          .append("\"").append(vendor.getV_name() != null ? vendor.getV_name() : "N/A").append("\",")
          .append("\"").append(vendor.getAddress() != null ? vendor.getAddress() : "N/A").append("\",")
          .append("\"").append(vendor.getGstno() != null ? vendor.getGstno() : "N/A").append("\",")
          .append("\"").append(vendor.getCity() != null ? vendor.getCity() : "N/A").append("\",")
          .append("\"").append(vendor.getDistrict() != null ? vendor.getDistrict() : "N/A").append("\",")
          .append("\"").append(vendor.getState() != null ? vendor.getState() : "N/A").append("\",")
          .append("\"").append(vendor.getPincode() != null ? vendor.getPincode() : "N/A").append("\",")
          .append("\"").append(vendor.getMobile() != null ? vendor.getMobile() : "N/A").append("\",")
          .append("\"").append(productDealing).append("\"")
          .append("\n");
    }

    return sb.toString();
}

/**
 * Builds the stock CSV from every stored stock row, filtered only by stock type when the request
 * is not empty. Each row holds eight columns.
 */
public String generateStockFilterCSV(FilterRequest filterRequest) {
    List<StockModel> stocks;
    
    if (isFilterRequestEmpty(filterRequest)) {
        stocks = stockRepository.findAll();
    } else {

        stocks = stockRepository.findAll();
        stocks = applyStockFilters(stocks, filterRequest);
    }

    StringBuilder sb = new StringBuilder();

    sb.append("Sno,Stock Type,Stock Name,Vendor Name,Total Units,Per Unit,Handling Charges,Final Price\n");

    int sno = 1;
    for (StockModel stock : stocks) {
        // The stock name shown is the category name from stockService's response mapping, which is
        // one service call per row.
        String stockName = stockService.mapToStockResponse(stock).getCategoryname();
        String vendorName = stock.getV_name() != null ? stock.getV_name(): "N/A";
        String stockType = stock.getStocktype() != null ? stock.getStocktype().toString() : "N/A";
        String totalUnits = stock.getTotalunits() != null ? stock.getTotalunits().toString() : "N/A";
        String perUnit = stock.getPerunit() != null ? stock.getPerunit().toString() : "N/A";
        String finalPrice = stock.getFinalprice() != null ? stock.getFinalprice().toString() : "N/A";

        // The Handling Charges column is always written as an empty quoted cell; the other columns
        // come from the values computed above, with N/A for nulls.
        sb.append(sno++).append(",")

          .append("\"").append(stockType).append("\",")
          .append("\"").append(stockName).append("\",")
          .append("\"").append(vendorName).append("\",")
          .append("\"").append(totalUnits).append("\",")
          .append("\"").append(perUnit).append("\",")
          .append("\"").append("\",")
          .append("\"").append(finalPrice).append("\"")
          .append("\n");
    }

    return sb.toString();
}



/**
 * Builds the stock-update CSV limited to a recent time window chosen by timeRange. It applies the
 * stock-type and category filters first and then the window.
 */
public String generateUpdatedStockFilterCSV(FilterRequest filterRequest) {
    LocalDateTime now = LocalDateTime.now();
    LocalDateTime fromDate;

    // The match ignores case, so "7Days" and "7days" pick the same window. A null or unrecognised
    // value falls through to the default.
    switch (filterRequest.timeRange == null ? "" : filterRequest.timeRange.toLowerCase()) {
        case "24hours":
            fromDate = now.minusHours(24);
            break;
        case "7days":
            fromDate = now.minusDays(7);
            break;
        case "1month":
            fromDate = now.minusMonths(1);
            break;
        default:
            // LocalDateTime.MIN places the window start before any real timestamp, so with no
            // recognised range only rows with a null timestamp are dropped.
            fromDate = LocalDateTime.MIN;
    }

    List<StockUpdateModel> stocks;

    if (isFilterRequestEmpty(filterRequest)) {
        stocks = stockUpdateRepository.findAll();
    } else {
        stocks = stockUpdateRepository.findAll();
        stocks = applyUpdatedStockFilters(stocks, filterRequest);
    }

    // isAfter is strict, so an update stamped exactly at fromDate is left out. Rows with a null
    // timestamp are always removed here, whatever the range.
    stocks = stocks.stream()
            .filter(stock -> stock.getCreatedTimestamp() != null && stock.getCreatedTimestamp().isAfter(fromDate))
            .collect(Collectors.toList());

    StringBuilder sb = new StringBuilder();
    // Eleven columns; updated units come from newqnty, and the last two come from the creation
    // timestamp's ISO text and updatedQuantity.
    sb.append("Sno,Stock Type,Stock Name,Vendor Name,Updated Units,Per Unit Price,Handling Charges,Final Price,Final Units,Created Timestamp,Updated Quantity\n");

    int sno = 1;
    for (StockUpdateModel stock : stocks) {
        String stockType = stock.getStocktype() != null ? stock.getStocktype().toString() : "N/A";
        String stockName = stock.getStockname() != null ? stock.getStockname() : "N/A";
        String vendorName = stock.getV_name() != null ? stock.getV_name() : "N/A";
        String updatedUnits = stock.getNewqnty() != null ? stock.getNewqnty().toString() : "N/A";
        String perUnitPrice = stock.getPerunit_price() != null ? stock.getPerunit_price().toString() : "N/A";
        String handlingCharges = stock.getHandlingcharges() != null ? stock.getHandlingcharges().toString() : "N/A";
        String finalPrice = stock.getFinalprice() != null ? stock.getFinalprice().toString() : "N/A";
        String finalUnits = stock.getFinalunits() != null ? stock.getFinalunits() : "N/A";
        String createdTimestamp = stock.getCreatedTimestamp() != null ? stock.getCreatedTimestamp().toString() : "N/A";
        String updatedQuantity = stock.getUpdatedQuantity() != null ? stock.getUpdatedQuantity() : "N/A";

        sb.append(sno++).append(",")
          .append("\"").append(stockType).append("\",")
          .append("\"").append(stockName).append("\",")
          .append("\"").append(vendorName).append("\",")
          .append("\"").append(updatedUnits).append("\",")
          .append("\"").append(perUnitPrice).append("\",")
          .append("\"").append(handlingCharges).append("\",")
          .append("\"").append(finalPrice).append("\",")
          .append("\"").append(finalUnits).append("\",")
          .append("\"").append(createdTimestamp).append("\",")
          .append("\"").append(updatedQuantity).append("\"")
          .append("\n");
    }

    return sb.toString();
}


/**
 * Same source and filters as generateUpdatedStockFilterCSV but with no time window and no Final
 * Price column. Note that the Total Units column is filled from finalunits and Updated Date from
 * the creation timestamp.
 */
public String generateUpdatedStockFilterCSVs(FilterRequest filterRequest) {
 
    List<StockUpdateModel> stocks;
 
    if (isFilterRequestEmpty(filterRequest)) {
        stocks = stockUpdateRepository.findAll();
    } else {
        stocks = stockUpdateRepository.findAll();
        stocks = applyUpdatedStockFilters(stocks, filterRequest);
    }

    StringBuilder sb = new StringBuilder();
    sb.append("Sno,Stock Type,Stock Name,Vendor Name,Updated Units,Per Unit Price,Handling Charges,Total Units,Updated Date,Updated Quantity\n");

    int sno = 1;
    for (StockUpdateModel stock : stocks) {
        String stockType = stock.getStocktype() != null ? stock.getStocktype().toString() : "N/A";
        String stockName = stock.getStockname() != null ? stock.getStockname() : "N/A";
        String vendorName = stock.getV_name() != null ? stock.getV_name() : "N/A";
        String updatedUnits = stock.getNewqnty() != null ? stock.getNewqnty().toString() : "N/A";
        String perUnitPrice = stock.getPerunit_price() != null ? stock.getPerunit_price().toString() : "N/A";
        String handlingCharges = stock.getHandlingcharges() != null ? stock.getHandlingcharges().toString() : "N/A";
        String finalUnits = stock.getFinalunits() != null ? stock.getFinalunits() : "N/A";
        String createdTimestamp = stock.getCreatedTimestamp() != null ? stock.getCreatedTimestamp().toString() : "N/A";
        String updatedQuantity = stock.getUpdatedQuantity() != null ? stock.getUpdatedQuantity() : "N/A";

        sb.append(sno++).append(",")
          .append("\"").append(stockType).append("\",")
          .append("\"").append(stockName).append("\",")
          .append("\"").append(vendorName).append("\",")
          .append("\"").append(updatedUnits).append("\",")
          .append("\"").append(perUnitPrice).append("\",")
          .append("\"").append(handlingCharges).append("\",")
          .append("\"").append(finalUnits).append("\",")
          .append("\"").append(createdTimestamp).append("\",")
          .append("\"").append(updatedQuantity).append("\"")
          .append("\n");
    }

    return sb.toString();
}

/**
 * Writes the birthday and anniversary lists from the map as one CSV. Only the keys "birthdays" and
 * "anniversaries" are read, in that order, and a missing key is skipped. The text is encoded with
 * the platform default charset by String.getBytes().
 */
public ByteArrayInputStream generateCSV(Map<String, List<CustomerMartialDTO>> filteredList) throws IOException {
    StringBuilder csvBuilder = new StringBuilder();
    csvBuilder.append("Type,Owner Name,Marital Status,Marriage Date,DOB,Designation,Email,Mobile\n");

    List<CustomerMartialDTO> birthdays = filteredList.get("birthdays");
    if (birthdays != null) {
        for (CustomerMartialDTO birthday : birthdays) {
            // Values are written unquoted and as they are, so a null field prints as null. Wishes
            // and WhatsApp number are not part of this export.
            csvBuilder.append("Birthday,")
                    .append(birthday.getOwnername()).append(",")
                    .append(birthday.getMartialstatus()).append(",")
                    .append(birthday.getMarriagedate()).append(",")
                    .append(birthday.getDob()).append(",")
                    .append(birthday.getDesignation()).append(",")
                    .append(birthday.getEmail()).append(",")
                    .append(birthday.getMobile()).append("\n");
        }
    }

    List<CustomerMartialDTO> anniversaries = filteredList.get("anniversaries");
    if (anniversaries != null) {
        for (CustomerMartialDTO anniversary : anniversaries) {
            csvBuilder.append("Anniversary,")
                    .append(anniversary.getOwnername()).append(",")
                    .append(anniversary.getMartialstatus()).append(",")
                    .append(anniversary.getMarriagedate()).append(",")
                    .append(anniversary.getDob()).append(",")
                    .append(anniversary.getDesignation()).append(",")
                    .append(anniversary.getEmail()).append(",")
                    .append(anniversary.getMobile()).append("\n");
        }
    }

    return new ByteArrayInputStream(csvBuilder.toString().getBytes());
}

/**
 * Copies ten fields from the owner entity into a new DTO one by one; the DTO shares no object with
 * the model beyond whatever these getters return.
 */
private CustomerMartialDTO convertMartialModelToDTO(CustomerMartialModel martialModel) {
    CustomerMartialDTO martialDTO = new CustomerMartialDTO();
    martialDTO.setOwnername(martialModel.getOwnername());
    martialDTO.setMartialstatus(martialModel.getMartialstatus());
    martialDTO.setMarriagedate(martialModel.getMarriagedate());
    martialDTO.setDob(martialModel.getDob());
    martialDTO.setDesignation(martialModel.getDesignation());
    martialDTO.setEmail(martialModel.getEmail());
    martialDTO.setWishes(martialModel.getWishes());
    martialDTO.setId(martialModel.getId());
    martialDTO.setMobile(martialModel.getMobile());
    martialDTO.setWhatsappno(martialModel.getWhatsappno());
    return martialDTO;
}


/**
 * Keeps users matching brand, designation and city. Each criterion is applied only when set, and
 * comparisons use exact equals, so city matching is case-sensitive.
 */
private List<User> applyUserFilters(List<User> users, FilterRequest filterRequest) {
    return users.stream()
            .filter(user -> {
                if (filterRequest.getBrandid() != null && !filterRequest.getBrandid().equals(user.getBrandid())) {
                    return false;
                }
                if (filterRequest.getDesignationid() != null && !filterRequest.getDesignationid().equals(user.getDesignationid())) {
                    return false;
                }
                if (filterRequest.getCity() != null && !filterRequest.getCity().equals(user.getCity())) {
                    return false;
                }
                return true;
            })
            .collect(Collectors.toList());
}

/**
 * Keeps customers matching the given city, district and marketing id. Any criterion left null or
 * empty is skipped.
 */
private List<CustomerModel> applyCustomerFilters(List<CustomerModel> customers, FilterRequest filterRequest) {
    return customers.stream()
            .filter(customer -> {
                // City is trimmed and compared ignoring case, so " pune " matches "Pune"; a city
                // made only of spaces is treated as absent. A customer with a null city never
                // matches a set city, since equalsIgnoreCase(null) is false.
                if (filterRequest.getCity() != null && !filterRequest.getCity().trim().isEmpty()) {
                    if (!filterRequest.getCity().trim().equalsIgnoreCase(customer.getCity())) {
                           return false;
                    }
                }

                // District is compared ignoring case but not trimmed, unlike city, so surrounding
                // spaces in the request make it miss.
                if (filterRequest.getDistrict() != null && !filterRequest.getDistrict().isEmpty() &&
                    !filterRequest.getDistrict().equalsIgnoreCase(customer.getDistrict())) {
                    return false;
                }
                // The marketing id must equal the customer's mktgref exactly; a null mktgref never
                // matches a set id.
                if (filterRequest.getMktgid() != null &&
                    !filterRequest.getMktgid().equals(customer.getMktgref())) {
                    return false;
                }
                return true;
            })
            .collect(Collectors.toList());
}


/**
 * Keeps vendors matching city, district, state and product dealing; any criterion that is null or
 * empty is skipped.
 */
private List<VendorModel> applyVendorFilters(List<VendorModel> vendors, FilterRequest filterRequest) {

    return vendors.stream()
            .filter(vendor -> {

                if (filterRequest.getCity() != null && !filterRequest.getCity().isEmpty() &&
                        !filterRequest.getCity().equalsIgnoreCase(vendor.getCity())) {
                    return false;
                }


                if (filterRequest.getDistrict() != null && !filterRequest.getDistrict().isEmpty() &&
                        !filterRequest.getDistrict().equalsIgnoreCase(vendor.getDistrict())) {
                    return false;
                }


                // The requested product must be an element of the vendor's product list itself,
                // compared with the collection's contains. Partial text does not match, and a
                // vendor with no list is dropped whenever this criterion is set.
                if (filterRequest.getProductDealing() != null && !filterRequest.getProductDealing().isEmpty()) {
                    if (vendor.getProductDealing() == null ||
                            !vendor.getProductDealing().contains(filterRequest.getProductDealing())) {
                        return false;
                    }
                }


                if (filterRequest.getState() != null && !filterRequest.getState().isEmpty() &&
                        !filterRequest.getState().equalsIgnoreCase(vendor.getState())) {
                    return false;
                }

                return true;
            })
            .collect(Collectors.toList());
}

/**
 * Keeps tickets whose type and status equal the requested ones; either criterion is ignored when
 * null.
 */
private List<TicketModel> applyTicketFilters(List<TicketModel> tickets, FilterRequest filterRequest) {
    return tickets.stream()
            .filter(ticket -> {
                
                if (filterRequest.getType() != null &&
                        !filterRequest.getType().equals(ticket.getType())) {
                    return false;
                }
                
                if (filterRequest.getStatus() != null &&
                !filterRequest.getStatus().equals(ticket.getStatus())) {
            return false;
        }
                return true;
            })
            .collect(Collectors.toList());
}

/**
 * Keeps stock rows of the requested stock type and passes every row when no type is given. The
 * lambda parameter is a stock row despite its name.
 */
private List<StockModel> applyStockFilters(List<StockModel> stocks, FilterRequest filterRequest) {
    return stocks.stream()
            .filter(ticket -> {
                
                if (filterRequest.getStocktype() != null &&
                        !filterRequest.getStocktype().equals(ticket.getStocktype())) {
                    return false;
                }
                return true;
            })
            .collect(Collectors.toList());
}


/**
 * Keeps stock-update rows matching stock type and category id; each check applies only when that
 * criterion is set.
 */
private List<StockUpdateModel> applyUpdatedStockFilters(List<StockUpdateModel> stocks, FilterRequest filterRequest) {
    return stocks.stream()
            .filter(ticket -> {
                if (filterRequest.getStocktype() != null &&
                        !filterRequest.getStocktype().equals(ticket.getStocktype())) {
                    return false;
                }
                if (filterRequest.getCategoryid() != null &&
                !filterRequest.getCategoryid().equals(ticket.getCategoryid())) {
            return false;
        }
                return true;
            })
            .collect(Collectors.toList());
}


/**
 * Builds an xlsx stock-movement report for either one customer or one marketing user and returns
 * it as an attachment response. Rows are limited by an inclusive date range and an optional
 * category. They are then split into a promotional sheet and a general sheet.
 */
public ResponseEntity<byte[]> downloadReportforMktgandUser(FilterRequest filterRequest) throws IOException {
    // fromdate becomes midnight at the start of that day, so the whole first day is included.
    LocalDateTime startDateTime = filterRequest.fromdate != null
            ? filterRequest.fromdate.atStartOfDay().truncatedTo(ChronoUnit.SECONDS)
            : null;
    // LocalTime.MAX truncated to seconds gives 23:59:59, so todate D ends at D 23:59:59. Anything
    // stamped later within that final second falls outside the range.
    LocalDateTime endDateTime = filterRequest.todate != null
            ? filterRequest.todate.atTime(LocalTime.MAX).truncatedTo(ChronoUnit.SECONDS)
            : null;
    Long categoryid = filterRequest.getCategoryid();

    // The exact, case-sensitive value "Customer" selects the customer's updates that carry a
    // negative quantity. Any other value, including null, selects updates by marketing id.
    List<StockUpdateModel> reportstock = "Customer".equals(filterRequest.getReportfor())
            ? stockUpdateRepository.findByCustomeridWithNegativeQuantity(filterRequest.getCustomerid())
            : stockUpdateRepository.findByMktgid(filterRequest.getMktgid());

    // Each bound is skipped when null, and so is the category; both bounds are inclusive because
    // the checks use !isBefore and !isAfter.
    List<StockUpdateModel> filteredStock = reportstock.stream()
            .filter(stock -> (startDateTime == null || !stock.getCreatedTimestamp().isBefore(startDateTime)))
            .filter(stock -> (endDateTime == null || !stock.getCreatedTimestamp().isAfter(endDateTime)))
            .filter(stock -> (categoryid == null || categoryid.equals(stock.getCategoryid())))
            .collect(Collectors.toList());

    // Promotional-material rows go to their own sheet because that sheet has an extra per-unit
    // price column and computes totals differently.
    List<StockUpdateModel> promotionalStock = filteredStock.stream()
            .filter(stock -> TicketType.PROMOTIONAL_MATERIAL.equals(stock.getStocktype()))
            .collect(Collectors.toList());

    List<StockUpdateModel> otherStock = filteredStock.stream()
            .filter(stock -> !TicketType.PROMOTIONAL_MATERIAL.equals(stock.getStocktype()))
            .collect(Collectors.toList());

    // A sheet is created only for a non-empty group. If both groups are empty, a blank "Stock
    // Report" sheet is added so the file still holds one sheet.
    Workbook workbook = new XSSFWorkbook();

    if (!promotionalStock.isEmpty()) {
        createSheetForStockType(workbook, "Promotional Stock Report", promotionalStock, true,filterRequest);
    }
    if (!otherStock.isEmpty()) {
        createSheetForStockType(workbook, "General Stock Report", otherStock, false,filterRequest);
    }
    if (workbook.getNumberOfSheets() == 0) {
        workbook.createSheet("Stock Report");
    }

    // The workbook is written fully and closed before the bytes are read. Closing a
    // ByteArrayOutputStream leaves its contents available to toByteArray.
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    workbook.write(outputStream);
    workbook.close();
    outputStream.close();

  // Dates are appended in LocalDate's ISO form, so with both set the name is
  // Stock_Report_<from>_<to>.xlsx; with neither, it is Stock_Report.xlsx.
  String fileName = "Stock_Report";
    if (filterRequest.fromdate != null) {
        fileName += "_" + filterRequest.fromdate; 
    }
    if (filterRequest.todate != null) {
        fileName += "_" + filterRequest.todate;
    }
    fileName += ".xlsx";


    HttpHeaders headersResponse = new HttpHeaders();
    headersResponse.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + fileName);

    return new ResponseEntity<>(
            outputStream.toByteArray(),
            headersResponse,
            HttpStatus.OK
    );
}

/**
 * Fills one report sheet. Row 0 holds a merged bold details line, row 1 is a blank spacer, row 2
 * has the bold headers, data starts at row 3, and a total row follows the last data row.
 */
private void createSheetForStockType(Workbook workbook, String sheetName, List<StockUpdateModel> stockList, boolean isPromotional,FilterRequest filterRequest) {
    Sheet sheet = workbook.createSheet(sheetName);

    // The merged details region spans columns 0 to totalColumns − 1, that is 0–6 for promotional
    // sheets and 0–5 otherwise.
    int totalColumns = isPromotional ? 7 : 6;  
    Row detailsRow = sheet.createRow(0);
    sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, totalColumns - 1)); 

    Cell detailsCell = detailsRow.createCell(0);
  // The details line names the customer or the marketing user, matching the same reportfor test
  // that chose the data source.
  if ("Customer".equals(filterRequest.getReportfor())) {
    CustomerModel existingCustomer = customerRepository.findById(filterRequest.getCustomerid()).orElse(null);
        if (existingCustomer != null) {
            detailsCell.setCellValue("Customer Name: " + existingCustomer.getC_name() +
                                     " | Email: " + existingCustomer.getEmail() +
                                     " | Mobile No: " + existingCustomer.getMobile());
        } else {
            detailsCell.setCellValue("Customer details not available");
        }
    } else {
     
        User user = userService.findUserById(filterRequest.getMktgid());
        if (user != null) {
            detailsCell.setCellValue("MKTG Name: " + user.getName() +
                                     " | Email: " + user.getEmail() +
                                     " | Mobile No: " + user.getMobile());
        } else {
            detailsCell.setCellValue("Marketing details not available");
        }
    }

   
    // One bold style is created per sheet and shared by the details, header and total cells rather
    // than created per cell.
    CellStyle boldStyle = workbook.createCellStyle();
    Font boldFont = workbook.createFont();
    boldFont.setBold(true);
    boldStyle.setFont(boldFont);
    detailsCell.setCellStyle(boldStyle);

    // Blank spacer row between the details line and the header
    sheet.createRow(1);  

    Row headerRow = sheet.createRow(2);  
    String[] headers = isPromotional
                            ? new String[]{"S.No","StockType", "Material Name","Description", "Quantity", "Per Unit Price", "Total Price", "Date"}
                            : new String[]{"S.No","StockType", "Material Name","Description", "Quantity", "Total Price", "Date"};

    for (int i = 0; i < headers.length; i++) {
        Cell cell = headerRow.createCell(i);
        cell.setCellValue(headers[i]);
        cell.setCellStyle(boldStyle);  
    }

    // Data rows start below the details, spacer and header rows, so the first record lands in row
    // 3.
    int rowIdx = 3;  
    int serialNo = 1; 
    double totalAmount = 0; 

    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    for (StockUpdateModel stock : stockList) {
        Row row = sheet.createRow(rowIdx++);
        row.createCell(0).setCellValue(serialNo++); 
        row.createCell(1).setCellValue(stock.getStocktype().toString());
        String categoryName = stock.getCategoryid() != null ? stockService.getcategoryname(stock.getCategoryid()) : "N/A";
        row.createCell(2).setCellValue(categoryName);
        row.createCell(3).setCellValue(stock.getDescription() != null ? stock.getDescription() : "N/A");
        // Quantity is written as an integer through intValue(); the stock type and timestamp are
        // also used directly in this loop.
        row.createCell(4).setCellValue(stock.getNewqnty().intValue()); 

        if (isPromotional) {
            row.createCell(5).setCellValue(stock.getPerunit_price().doubleValue());
            // The promotional total is quantity × per-unit price; for example, 12 units at 25.5
            // give 306.0. General rows use the stored stock amount instead.
            double totalPrice = stock.getNewqnty().intValue() * stock.getPerunit_price();  
            row.createCell(6).setCellValue(totalPrice);
            row.createCell(7).setCellValue(stock.getCreatedTimestamp().format(formatter)); 
            totalAmount += totalPrice;  
        } else {
            double totalPrice = stock.getStockamount(); 
            row.createCell(5).setCellValue(totalPrice);
            row.createCell(6).setCellValue(stock.getCreatedTimestamp().format(formatter));  
            totalAmount += totalPrice;  
        }
    }

    // The total row follows the last data row directly. For example, two promotional rows worth
    // 306.0 and 100.0 fill rows 3 and 4, so row 5 shows 406.0 in column 6 with its label in column
    // 5.
    Row totalRow = sheet.createRow(rowIdx);
    Cell totalLabelCell = totalRow.createCell(isPromotional ? 5 : 4); 
    totalLabelCell.setCellValue("Total Amount:");
    totalLabelCell.setCellStyle(boldStyle);  

    Cell totalValueCell = totalRow.createCell(isPromotional ? 6 : 5);  
    totalValueCell.setCellValue(totalAmount);
    totalValueCell.setCellStyle(boldStyle);  

    // Column widths are fitted only after all cells exist, since autoSizeColumn measures the
    // current contents.
    for (int i = 0; i < headers.length; i++) {
        sheet.autoSizeColumn(i);
    }
}

  
    /**
     * Returns the filtered tickets as an xlsx workbook wrapped for streaming. The token is
     * resolved and its user loaded before any data is read, but the tickets themselves are not
     * limited to that user.
     */
    public InputStreamResource generateTicketFilterCSV(FilterRequest filterRequest, String token) throws IOException {
        UserResponse user = authenticationService.getDetails(token);
        userService.findUserById(user.getId());
    
        List<TicketModel> tickets;
    
        if (isFilterRequestEmpty(filterRequest)) {
            tickets = ticketRepository.findAll();
        } else {
            tickets = ticketRepository.findAll();
            tickets = applyTicketFilters(tickets, filterRequest);
        }
        // The whole workbook is built in memory and its bytes are then exposed as a stream.
        ByteArrayOutputStream outputStream = generateExcelReport(tickets);
        return new InputStreamResource(new ByteArrayInputStream(outputStream.toByteArray()));
    }
    
    /**
     * Lays out the ticket workbook. Row 0 has a 14-point bold title merged over columns 4–8, and
     * row 1 has ten fixed headers plus four headers per material slot. Each following row is one
     * ticket with its materials appended.
     */
    public ByteArrayOutputStream generateExcelReport(List<TicketModel> tickets) throws IOException {
        
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet("Ticket Report");
    
        int rowNum = 0;
    
        Row row = sheet.createRow(rowNum++);
        Cell cell = row.createCell(4); 
        cell.setCellValue("Ticket Report"); 
        // The same bold 14-point style is used for both the title and the header cells.
        CellStyle headerStyle = workbook.createCellStyle();
        Font headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerFont.setFontHeightInPoints((short) 14); 
        headerStyle.setFont(headerFont);
        cell.setCellStyle(headerStyle);
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 4, 8));
    
  
        row = sheet.createRow(rowNum++);
        String[] headers = {"Sno","Ticket Code", "Customer Name", "MKTG Name", "Ticket Type", "Status", "Approved By", "Approval Status", "Description", "Dispatched At"};
        int colNum = 0;
        for (String header : headers) {
            cell = row.createCell(colNum++);
            cell.setCellValue(header);
            cell.setCellStyle(headerStyle);
        }
       
        // The number of material slots is the largest material count of any ticket. With no
        // tickets the default of 1 still writes one slot of headers, while tickets that all have
        // zero materials give zero slots. Each ticket's materials are queried here and again when
        // its row is written.
        int maxMaterials = tickets.stream()
            .mapToInt(t -> materialRepository.getMaterialsByTicketId(t.getId()).size())
            .max()
            .orElse(1); 
            
           
            // Slot headers continue after the ten fixed columns; for example, two slots fill
            // columns 10–17, four columns per slot.
            for (int i = 1; i <= maxMaterials; i++) {
                cell = row.createCell(colNum++);
                cell.setCellValue("Material " + i + " Name");
                cell.setCellStyle(headerStyle);
            
                cell = row.createCell(colNum++);
                cell.setCellValue("Material " + i + " Qnty");
                cell.setCellStyle(headerStyle);
                
                cell = row.createCell(colNum++);
                cell.setCellValue("Material " + i + " Issued Qnty");
                cell.setCellStyle(headerStyle);
            
                cell = row.createCell(colNum++);
                cell.setCellValue("Material " + i + " Description");
                cell.setCellStyle(headerStyle);
            }
            
            int sno = 1; 

       
        // colNum is reset for each ticket so every row starts at column 0.
        for (TicketModel ticket : tickets) {
            row = sheet.createRow(rowNum++);
            colNum = 0;
           
          row.createCell(colNum++).setCellValue(sno++);
          row.createCell(colNum++).setCellValue(ticket.getTicketcode() != null ? ticket.getTicketcode(): "N/A"); 
          // The customer name comes from customerService and falls back to N/A when the id is null
          // or not found.
          row.createCell(colNum++).setCellValue(ticket.getCustomerid() != null ? getCustomerName(ticket.getCustomerid()) : "N/A");
          row.createCell(colNum++).setCellValue(ticket.getMktgid() != null ? getMktgHeadName(ticket.getMktgid()) : "N/A");
          
          row.createCell(colNum++).setCellValue(ticket.getType() != null ? ticket.getType().toString() : "N/A");
          row.createCell(colNum++).setCellValue(ticket.getStatus() != null ? ticket.getStatus().toString(): "N/A");
          // Approver and marketing names share the same user-name lookup used in the user CSV.
          row.createCell(colNum++).setCellValue(ticket.getApprovalid() != null ? getMktgHeadName(ticket.getApprovalid()) : "N/A");
          row.createCell(colNum++).setCellValue(ticket.getApprovalStatus() != null ? ticket.getApprovalStatus().toString() : "N/A");
          row.createCell(colNum++).setCellValue(ticket.getDescription() != null ? ticket.getDescription() : "N/A");
          row.createCell(colNum++).setCellValue(ticket.getDispatchedAt() != null ? ticket.getDispatchedAt().toString() : "N/A");
             
          // Materials are appended four cells each in the order the repository returns them. A
          // ticket with fewer materials than the widest one simply has no cells in the remaining
          // slot columns.
          List<TicketMaterialModel> materials = materialRepository.getMaterialsByTicketId(ticket.getId());
            for (TicketMaterialModel material : materials) {

                row.createCell(colNum++).setCellValue(material.getCategory());
                // The ternary mixes an int with 0.0, so the value is promoted to double and the
                // cell is numeric either way; a null quantity shows as 0.
                row.createCell(colNum++).setCellValue(material.getQnty() != null ? material.getQnty().intValue() : 0.0);
                row.createCell(colNum++).setCellValue(material.getIssuedqnty() != null ? material.getIssuedqnty().intValue() : 0.0);
                row.createCell(colNum++).setCellValue(material.getQntydescription() != null ? material.getQntydescription(): "N/A");
            }
        }
    
      
        // colNum now holds the width of the last ticket row written, or the header width when
        // there are no tickets, and only that many columns are fitted.
        for (int i = 0; i < colNum; i++) {
            sheet.autoSizeColumn(i);
        }
    
        // The workbook is closed after writing; the returned byte stream needs no closing by the
        // caller.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        workbook.write(outputStream);
        workbook.close();
    
        return outputStream;
    }

/**
 * Looks up a customer through customerService and returns its name, or N/A when no customer exists
 * for the id.
 */
private String getCustomerName(Long customerId) {
    Optional<CustomerModel> customerModel = customerService.getCustomerById(customerId);
    return customerModel.isPresent() ? customerModel.get().getC_name() : "N/A";
}
}
