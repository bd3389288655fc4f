/*
 * Serves dashboard data under /api/dashboards: summary counts, ticket and designation breakdowns,
 * the latest pending tickets, and report files for download. Each endpoint passes the
 * Authorization header value (where it takes one) and any filter fields to DashboardService,
 * ExcelExportService or CustomerService, then wraps the result in a ResponseEntity. The four count
 * and list endpoints catch any exception and answer 500 with a sentinel body. The download
 * endpoints do not catch exceptions. Most downloads turn a CSV string into UTF-8 bytes, wrap them
 * in an InputStreamResource, and set a Content-Disposition attachment header so the browser saves
 * the file under a fixed name.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.model.TicketStatus;
import com.solnovex.Branding.request.CustomerMartialDTO;
import com.solnovex.Branding.request.FilterRequest;
import com.solnovex.Branding.service.CustomerService;
import com.solnovex.Branding.service.DashboardService;
import com.solnovex.Branding.service.ExcelExportService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/dashboards")
public class DashboardController {

    /**
     * Field-injected collaborators. Every handler below delegates its real work to one or more of
     * these three services.
     */
    @Autowired
    private DashboardService dashboardService;
    @Autowired
    private ExcelExportService excelExportService;
    @Autowired
    private CustomerService customerService;

    /**
     * Builds a three-entry map with one service call per count, each given the same token. The map
     * keys become the JSON field names the client reads. If any of the three calls throws, the
     * whole body is replaced by the error map, so a client never receives a partial set of counts.
     */
    @GetMapping("/stats")
    public ResponseEntity<Map<String, Long>> getMemberStats(@RequestHeader("Authorization") String token) {
        try {
            Map<String, Long> stats = new HashMap<>();
            stats.put("totalCustomers", dashboardService.getTotalCustomers(token));
            stats.put("totalPendingTickets", dashboardService.getPendingTickets(token));
            stats.put("totalTickets", dashboardService.getTotalTickets(token));

            return ResponseEntity.ok(stats);
        } catch (Exception e) {
            Map<String, Long> errorResponse = new HashMap<>();
            // The map is typed to Long values, so failure is signalled by the key "error" with -1
            // rather than by a message string. Clients should check the status code as well as
            // this key.
            errorResponse.put("error", -1L);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
        }
    }

    /**
     * Returns whatever per-status counts the service computes, keyed by the TicketStatus enum.
     */
    @GetMapping("/statuscount")
    public ResponseEntity<Map<TicketStatus, Long>> getTotalTicketsCountByStatus(@RequestHeader("Authorization") String token) {
        try {
            Map<TicketStatus, Long> countByStatus = dashboardService.getTotalTicketsByStatus(token);
            return ResponseEntity.ok(countByStatus);
        } catch (Exception e) {
            Map<TicketStatus, Long> errorResponse = new HashMap<>();
            // On failure, the UNKNOWN status key carries -1, so the error body keeps the same
            // Map<TicketStatus, Long> type as a success.
            errorResponse.put(TicketStatus.UNKNOWN, -1L);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
        }
    }

    /**
     * Counts users per designation. The designation string is the map key, and a failure uses the
     * same "error" to -1 sentinel as the stats endpoint.
     */
    @GetMapping("/descount")
    public ResponseEntity<Map<String, Long>> getTotalUsersDesignation(@RequestHeader("Authorization") String token) {
        try {
            Map<String, Long> countByDesignation = dashboardService.getUsersDesignation(token);
            return ResponseEntity.ok(countByDesignation);
        } catch (Exception e) {
            Map<String, Long> errorResponse = new HashMap<>();
            errorResponse.put("error", -1L);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
        }
    }

    /**
     * On failure this returns an empty list with status 500. An empty list can also be a normal
     * 200 result, so clients must tell the two apart by status.
     */
    @GetMapping("/last10")
    public ResponseEntity<List<TicketModel>> getLast10PendingTickets(@RequestHeader("Authorization") String token) {
        try {
            List<TicketModel> tickets = dashboardService.getLast10PendingTickets(token);
            return ResponseEntity.ok(tickets);
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(List.of());
        }
    }

    @GetMapping("/download-user-report")
    public ResponseEntity<Resource> downloadUserReport(@ModelAttribute FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) {

        String csvContent = excelExportService.generateUserCSV(filterRequest, token);

        // The charset is fixed to UTF-8, so non-ASCII text in the report does not depend on the
        // server's default encoding.
        ByteArrayInputStream csvStream = new ByteArrayInputStream(csvContent.getBytes(StandardCharsets.UTF_8));
        InputStreamResource resource = new InputStreamResource(csvStream);

        return ResponseEntity.ok()
                .header("Content-Disposition", "attachment; filename=User_Report.csv")
                .contentType(MediaType.parseMediaType("text/csv"))
                .body(resource);
    }

    /**
     * Same flow as the user report, but it calls the customer generator and saves as
     * Customer_Report.csv.
     */
    @GetMapping("/download-customer-report")
    public ResponseEntity<Resource> downloadCustomerReport(@ModelAttribute FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) {

        String csvContent = excelExportService.generateCustomerFilterCSV(filterRequest, token);

        ByteArrayInputStream csvStream = new ByteArrayInputStream(csvContent.getBytes(StandardCharsets.UTF_8));
        InputStreamResource resource = new InputStreamResource(csvStream);

        return ResponseEntity.ok()
                .header("Content-Disposition", "attachment; filename=Customer_Report.csv")
                .contentType(MediaType.parseMediaType("text/csv"))
                .body(resource);
    }

    /**
     * Takes no Authorization header, so the vendor export receives only the filter fields.
     */
    @GetMapping("/download-vendor-report")
    public ResponseEntity<Resource> downloadVendorReport(@ModelAttribute FilterRequest filterRequest) {

        String csvContent = excelExportService.generateVendorFilterCSV(filterRequest);

        ByteArrayInputStream csvStream = new ByteArrayInputStream(csvContent.getBytes(StandardCharsets.UTF_8));
        InputStreamResource resource = new InputStreamResource(csvStream);

        return ResponseEntity.ok()
                .header("Content-Disposition", "attachment; filename=Vendor_Report.csv")
                .contentType(MediaType.parseMediaType("text/csv"))
                .body(resource);
    }

    /**
     * Unlike the CSV endpoints, the service already returns a stream resource, and the content
     * type is the xlsx spreadsheet type to match the .xlsx filename. An IOException from the
     * service propagates to Spring.
     */
    @GetMapping("/download-tickets-report")
    public ResponseEntity<Resource> downloadTicketReport(@ModelAttribute FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) throws IOException {
        System.out.println("enter1");
        InputStreamResource excelFile = excelExportService.generateTicketFilterCSV(filterRequest, token);
        return ResponseEntity.ok()
                .header("Content-Disposition", "attachment; filename=Tickets_Report.xlsx")
                .contentType(MediaType
                        .parseMediaType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
                .body(excelFile);
    }

    /**
     * Stock export built from the filter alone, with no token, then served as CSV through the same
     * byte-stream wrapping.
     */
    @GetMapping("/download-stock-report")
    public ResponseEntity<Resource> downloadStockReport(@ModelAttribute FilterRequest filterRequest) {
        System.out.println("enter1");
        String csvContent = excelExportService.generateStockFilterCSV(filterRequest);

        ByteArrayInputStream csvStream = new ByteArrayInputStream(csvContent.getBytes(StandardCharsets.UTF_8));
        InputStreamResource resource = new InputStreamResource(csvStream);

        return ResponseEntity.ok()
                .header("Content-Disposition", "attachment; filename=Stocks_Report.csv")
                .contentType(MediaType.parseMediaType("text/csv"))
                .body(resource);
    }

    /**
     * Calls the updated-stock generator; the encoding and headers follow the stock report exactly.
     */
    @GetMapping("/download-updatedstock-report")
    public ResponseEntity<Resource> downloadUpdatedStockReport(@ModelAttribute FilterRequest filterRequest) {
        System.out.println("enter1");
        String csvContent = excelExportService.generateUpdatedStockFilterCSV(filterRequest);

        ByteArrayInputStream csvStream = new ByteArrayInputStream(csvContent.getBytes(StandardCharsets.UTF_8));
        InputStreamResource resource = new InputStreamResource(csvStream);

        return ResponseEntity.ok()
                .header("Content-Disposition", "attachment; filename=Stocks_Report.csv")
                .contentType(MediaType.parseMediaType("text/csv"))
                .body(resource);
    }

    /**
     * type and range are required query parameters and are passed straight to CustomerService. The
     * resulting map of lists is turned into a CSV stream, which is then read fully into a byte
     * array for the body.
     */
    @GetMapping("/download-bdaycustomer-report")
    public ResponseEntity<byte[]> getFilteredListAndDownload(@RequestParam String type, @RequestParam String range)
            throws IOException {
        // Fetch the filtered data from the service
        Map<String, List<CustomerMartialDTO>> filteredList = customerService.getFilteredList(type, range);

        // Use the CSV export service to generate the file
        ByteArrayInputStream inputStream = excelExportService.generateCSV(filteredList);

        // Set headers for the file download
        HttpHeaders headers = new HttpHeaders();
        // The attachment header makes browsers download the file. The body is sent as generic
        // application/octet-stream rather than text/csv.
        headers.add("Content-Disposition", "attachment; filename=filtered_data.csv");

        return ResponseEntity.ok()
                .headers(headers)
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .body(inputStream.readAllBytes());
    }

    /**
     * POST variant that reads the filter from a JSON body. The service builds the whole
     * ResponseEntity, including its headers and content type, so this handler returns it
     * unchanged.
     */
    @PostMapping("/download-updatestockfilter")
    public ResponseEntity<byte[]> downloadReport(@RequestBody FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) throws IOException {
        return excelExportService.downloadReportforMktgandUser(filterRequest);
    }
}
