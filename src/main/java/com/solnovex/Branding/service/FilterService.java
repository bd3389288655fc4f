/*
 * Builds filtered lists of users, customers, vendors, tickets, stock items and stock updates, and
 * maps each record into a response DTO. The user, customer and ticket filters first resolve the
 * caller from the token through the authentication service and the user service, then choose a
 * data source by the caller's role: SUPERADMIN gets the widest view, GM collects users through its
 * RMs plus its direct reports, RM uses its own reports, and USER is limited to its own records or
 * brand. Narrowing happens partly in repository queries and partly in memory with streams, and the
 * converters at the bottom look up display names from other services for every record they map.
 * The vendor and stock filters ignore the token and apply no role scoping.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.dao.FileDAO;
import com.solnovex.Branding.model.CustomerMartialModel;
import com.solnovex.Branding.model.CustomerModel;
import com.solnovex.Branding.model.FileModel;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.StockModel;
import com.solnovex.Branding.model.StockUpdateModel;
import com.solnovex.Branding.model.TicketMaterialModel;
import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.model.VendorModel;
import com.solnovex.Branding.repository.CustomerRepository;
import com.solnovex.Branding.repository.StockRepository;
import com.solnovex.Branding.repository.StockUpdateRepository;
import com.solnovex.Branding.repository.TicketRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.repository.VendorRepository;
import com.solnovex.Branding.request.CustomerDTO;
import com.solnovex.Branding.request.CustomerMartialDTO;
import com.solnovex.Branding.request.FilterRequest;
import com.solnovex.Branding.request.TicketMaterialRequest;
import com.solnovex.Branding.request.VendorRequest;
import com.solnovex.Branding.response.StockUpdateResponse;
import com.solnovex.Branding.response.TicketResponse;
import com.solnovex.Branding.response.UserFieldResponse;
import com.solnovex.Branding.response.UserResponse;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state; each method works only on its arguments and the injected
 * collaborators below.
 */
@Service
public class FilterService {

	@Autowired
	private AuthenticationService authenticationService;

	@Autowired
	private CustomerRepository customerMartialRepository;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private VendorRepository vendorRepository;

	@Autowired
	private TicketRepository ticketRepository;

	@Autowired
	private StockRepository stockRepository;

	@Autowired
	private UserServiceImpl userServiceImpl;

	@Autowired
	private CustomerServiceImpl customerServiceImpl;

	@Autowired
	private StockService stockService;

	@Autowired
	private StockUpdateRepository stockUpdateRepository;

	@Autowired
	private TicketServiceImpl ticketServiceImpl;

	@Autowired
	private FileDAO fileDAO;

	@Autowired
	private CustomerRepository customerRepository;

	/**
	 * The caller's role is read from the stored User record, not from the token response. Any
	 * exception, including an authentication failure, is rethrown as a RuntimeException carrying
	 * the original as its cause.
	 */
	public List<UserFieldResponse> filterUsers(FilterRequest filterRequest, String token) {
		try {
			UserResponse response = authenticationService.getDetails(token);
			User userDetail = userServiceImpl.findUserById(response.getId());
			Role userRole = userDetail.getRole();
			List<User> userResponse;

			// With an empty filter, SUPERADMIN gets every user except other superadmins. With any
			// criterion set, the repository query decides the result, using the brand id from the
			// request.
			if (Role.SUPERADMIN.equals(userRole)) {
				// Superadmin can see all users
				if (isFilterRequestEmpty(filterRequest)) {
					userResponse = userServiceImpl.getAllUsers().stream()
							.filter(user -> !Role.SUPERADMIN.equals(user.getRole())).collect(Collectors.toList());
				} else {
					userResponse = userRepository.findUsersByFilters(filterRequest.getCity(),
							filterRequest.getDesignationid(), filterRequest.getBrandid(), true);
				}
			} else if (Role.GM.equals(userRole)) {
				// General Manager: marketing users under the GM's RMs and directly under the GM
				List<User> filteredUsers = new ArrayList<>();

				// Fetch RM users based directly on GM ID
				List<User> rmUsers = userRepository.findByGuideidAndRoleAndStatus(userDetail.getId(), Role.RM, true);

				// Fetch USER (Marketing) users under the RM users
				List<User> marketingUsersFromRMs = new ArrayList<>();
				// Two-level walk: one query per RM for its active USER reports. A GM with 3 RMs
				// therefore costs 1 query for the RMs, 3 for their reports and 1 for direct
				// reports, which is 5 queries in all.
				for (User rmUser : rmUsers) {
					List<User> mktgUsers = userRepository.findByGuideidAndRoleAndStatus(rmUser.getId(), Role.USER,
							true);
					marketingUsersFromRMs.addAll(mktgUsers);
				}

				List<User> directMarketingUsers = userRepository.findByGuideidAndRoleAndStatus(userDetail.getId(),
						Role.USER, true); // Marketing users reporting to GM

				// Users under RMs come first and direct reports follow; this order is kept in the
				// response.
				filteredUsers.addAll(marketingUsersFromRMs);
				filteredUsers.addAll(directMarketingUsers);

				// Filtering is done in memory because the candidates come from several queries.
				// isFilterRequestEmpty checks more fields than matchesFilter does, so a request
				// that sets only district counts as non-empty but every user still passes
				// matchesFilter.
				if (!isFilterRequestEmpty(filterRequest)) {
					filteredUsers = filteredUsers.stream().filter(user -> matchesFilter(user, filterRequest))
							.collect(Collectors.toList());
				}
				userResponse = filteredUsers;
			} else if (Role.RM.equals(userRole)) {
				// Regional Manager: marketing users reporting to the RM
				List<User> filteredUsers = new ArrayList<>();

				List<User> marketingUsersFromRMs = new ArrayList<>();

				// Unlike the GM branch there is no second level; only active USER accounts whose
				// guideid is this RM are taken.
				List<User> mktgUsers = userRepository.findByGuideidAndRoleAndStatus(userDetail.getId(), Role.USER,
						true);
				marketingUsersFromRMs.addAll(mktgUsers);

				filteredUsers.addAll(marketingUsersFromRMs);

				if (!isFilterRequestEmpty(filterRequest)) {
					filteredUsers = filteredUsers.stream().filter(user -> matchesFilter(user, filterRequest))
							.collect(Collectors.toList());
				}
				userResponse = filteredUsers;
			} else {
				// For USER and other roles, filter by brandid
				Long brandId = userDetail.getBrandid();
				// Covers USER and any role not handled above. If the caller's brandid is null,
				// brandId.equals throws and the catch below rewraps the error.
				if (isFilterRequestEmpty(filterRequest)) {
					// Keeps users of the caller's brand whose status is exactly TRUE, so a null
					// status is excluded, and who are not SUPERADMIN.
					userResponse = userServiceImpl.getAllUsers()
							.stream().filter(user -> brandId.equals(user.getBrandid())
									&& Boolean.TRUE.equals(user.getStatus()) && !Role.SUPERADMIN.equals(user.getRole()))
							.collect(Collectors.toList());
				} else {
					// The brand id from the request is ignored in this branch; the caller's own
					// brand is always passed, so the filter cannot widen the view to another
					// brand.
					userResponse = userRepository.findUsersByFilters(filterRequest.getCity(),
							filterRequest.getDesignationid(), brandId, true);
				}
			}

			// Each user goes through convertToDTO, which makes three name lookups per user.
			return userResponse.stream().map(this::convertToDTO).collect(Collectors.toList());
		} catch (Exception e) {
			throw new RuntimeException("Failed to filter Users: " + e.getMessage(), e);
		}
	}

	// Helper function to check filter conditions
	private boolean matchesFilter(User user, FilterRequest filterRequest) {
		// A null criterion matches anything; a set criterion must be exactly equal. City matching
		// is case-sensitive here, so a filter of "Delhi" does not match a user city of "delhi",
		// unlike the trimmed, case-insensitive match in filterCustomer.
		return (filterRequest.getCity() == null || filterRequest.getCity().equals(user.getCity()))
				&& (filterRequest.getDesignationid() == null
						|| filterRequest.getDesignationid().equals(user.getDesignationid()))
				&& (filterRequest.getBrandid() == null || filterRequest.getBrandid().equals(user.getBrandid()));
	}

	/**
	 * Here the role is taken from the token response, while the brand and id come from the stored
	 * user record.
	 */
	public List<CustomerDTO> filterCustomer(FilterRequest filterRequest, String token) {
		try {
			UserResponse response = authenticationService.getDetails(token);
			User userdetail = userServiceImpl.findUserById(response.getId());
			Long brandid = userdetail.getBrandid();

			List<CustomerModel> customerModels;

			if (response.getRole().equals(Role.SUPERADMIN)) {
				customerModels = customerRepository.findAll();
			} else if (response.getRole().equals(Role.USER)) {
				// A USER sees only customers whose mktgref is the caller's own id.
				customerModels = customerRepository.findByMktgref(userdetail.getId());
			} else {
				// Other roles see customers referred by any user returned for the caller's brand;
				// the ids are collected and sent in one IN query.
				List<User> marketingUsers = userRepository.findByBrandid(brandid);
				List<Long> marketingIds = marketingUsers.stream().map(User::getId).collect(Collectors.toList());
				customerModels = customerRepository.findByMktgrefIn(marketingIds);
			}

			// City and district on the request are trimmed and compared ignoring case; mktgid must
			// be equal. For example, " Mumbai " matches a customer city of "MUMBAI". A customer
			// whose city is null never matches a set city filter, because equalsIgnoreCase(null)
			// returns false.
			customerModels = customerModels.stream().filter(
					customer -> (filterRequest.getCity() == null || filterRequest.getCity().trim().equalsIgnoreCase(customer.getCity())) &&
							(filterRequest.getDistrict() == null || filterRequest.getDistrict().trim().equalsIgnoreCase(customer.getDistrict())) &&
							(filterRequest.getMktgid() == null || filterRequest.getMktgid().equals(customer.getMktgref())))
					.collect(Collectors.toList());

			return customerModels.stream().map(this::convertToCustomerDTO).collect(Collectors.toList());
		} catch (Exception e) {
			// Unlike the other filters, the original exception is not chained as the cause; only
			// its message is kept.
			throw new RuntimeException("Failed to filter customers: " + e.getMessage());
		}
	}

	/**
	 * The four criteria are passed straight to the repository and each vendor row is mapped with
	 * convertToVendorRequest; there is no role check.
	 */
	public List<VendorRequest> filterVendors(FilterRequest filterRequest, String token) {

		 List<VendorModel> vendorModels = vendorRepository.findVendorsByFilters(filterRequest.getProductDealing(), filterRequest.getState(), filterRequest.getCity(), filterRequest.getDistrict());


		return vendorModels.stream().map(this::convertToVendorRequest).collect(Collectors.toList());
	}

	/**
	 * Four roles are handled explicitly. Any other role leaves model as the empty list created
	 * below, so the result is empty rather than an error.
	 */
	public List<TicketResponse> filterTicket(FilterRequest filterRequest, String token) {
		try {
			// Get user details from token
			UserResponse response = authenticationService.getDetails(token);
			User userDetail = userServiceImpl.findUserById(response.getId());
			Role userRole = userDetail.getRole();

			System.out.println("User Role: " + userRole);
			System.out.println("Filter Request - Type: " + filterRequest.getType() + ", Status: " + filterRequest.getStatus());

			List<TicketModel> model = new ArrayList<>();

			if (Role.SUPERADMIN.equals(userRole)) {
				System.out.println("Role: SUPERADMIN - Fetching all filtered tickets");
				// For SUPERADMIN, type and status are applied inside the repository query.
				model = ticketRepository.findTicketsByFilters(filterRequest.getType(), filterRequest.getStatus());
			} else if (Role.USER.equals(userRole)) {
				Long userId = userDetail.getId();
				System.out.println("Role: USER - Fetching tickets for User ID: " + userId);
				// For USER, the query is limited to tickets whose marketing id is the caller's id,
				// plus the type and status criteria.
				model = ticketRepository.findTicketsByMktgAndFilters(userId, filterRequest.getType(), filterRequest.getStatus());
			} else if (Role.GM.equals(userRole)) {
				// For GM, every ticket is loaded and matched in memory against the marketing users
				// gathered below.
				System.out.println("Role: GM/RM - Fetching all tickets for further filtering");

				// Fetch all tickets (no status & type filters in query)
				List<TicketModel> allTickets = ticketRepository.findAll();

				// Fetch RM users under GM
				List<User> rmUsers = userRepository.findByGuideidAndRoleAndStatus(response.getId(), Role.RM, true);
				System.out.println("Total RM Users Found: " + rmUsers.size());

				// Fetch marketing users under RM
				List<User> allMarketingUsers = new ArrayList<>();
				// One query per RM for its active USER reports, the same two-level walk that
				// filterUsers uses.
				for (User rmUser : rmUsers) {
					List<User> mktgUsers = userRepository.findByGuideidAndRoleAndStatus(rmUser.getId(), Role.USER, true);
					System.out.println("RM ID: " + rmUser.getId() + " | Marketing Users Found: " + mktgUsers.size());
					allMarketingUsers.addAll(mktgUsers);
				}

				// Fetch marketing users under GM directly
				List<User> directMarketingUsers = userRepository.findByGuideidAndRoleAndStatus(response.getId(), Role.USER, true);
				System.out.println("Direct Marketing Users Reporting to GM: " + directMarketingUsers.size());
				// Direct reports of the GM are added after the RM reports, so ticket order follows
				// the user order.
				allMarketingUsers.addAll(directMarketingUsers);

				System.out.println("Total Marketing Users Found: " + allMarketingUsers.size());

				// Filter tickets manually
				List<TicketModel> filteredTickets = new ArrayList<>();

				// Makes one full pass over allTickets for each marketing user, so the work is
				// tickets times users. For example, 200 tickets and 10 users give 2000 predicate
				// checks, and each check prints a line.
				for (User mktgUser : allMarketingUsers) {
					filteredTickets.addAll(
							allTickets.stream()
									.filter(ticket -> {
										// A ticket matches when its mktgid equals this user's id,
										// the user's brand equals the caller's brand, and status
										// and type match whenever they are given. Objects.equals
										// avoids null pointer errors and treats two nulls as
										// equal, so a user and caller who both lack a brand still
										// match.
										boolean match = Objects.equals(ticket.getMktgid(), mktgUser.getId()) &&
												Objects.equals(mktgUser.getBrandid(), userDetail.getBrandid()) &&
												(filterRequest.getStatus() == null || Objects.equals(ticket.getStatus(), filterRequest.getStatus())) &&
												(filterRequest.getType() == null || Objects.equals(ticket.getType(), filterRequest.getType()));

										System.out.println("Ticket ID: " + ticket.getId() +
												" | Ticket Mktg ID: " + ticket.getMktgid() +
												" | Marketing User ID: " + mktgUser.getId() +
												" | Status: " + ticket.getStatus() +
												" | Type: " + ticket.getType() +
												" | Match Found: " + match);

										return match;
									})
									.collect(Collectors.toList())
					);
				}

				System.out.println("Total Filtered Tickets for GM/RM: " + filteredTickets.size());
				model = filteredTickets;
			}
			else if (Role.RM.equals(userRole)) {
				// For RM, the same in-memory matching as the GM branch is used, with candidates
				// limited to active USER accounts whose guideid is this RM.
				System.out.println("Role: GM/RM - Fetching all tickets for further filtering");

				// Fetch all tickets (no status & type filters in query)
				List<TicketModel> allTickets = ticketRepository.findAll();

				// Fetch marketing users under RM
				List<User> allMarketingUsers = new ArrayList<>();
				List<User> mktgUsers = userRepository.findByGuideidAndRoleAndStatus(response.getId(), Role.USER, true);
				System.out.println("RM ID: " + response.getId() + " | Marketing Users Found: " + mktgUsers.size());
				allMarketingUsers.addAll(mktgUsers);

				// Fetch marketing users under RM directly
				List<User> directMarketingUsers = userRepository.findByGuideidAndRoleAndStatus(response.getId(), Role.USER, true);
				System.out.println("Direct Marketing Users Reporting to GM: " + directMarketingUsers.size());

				System.out.println("Total Marketing Users Found: " + allMarketingUsers.size());

				// Filter tickets manually
				List<TicketModel> filteredTickets = new ArrayList<>();

				// One pass over allTickets for each marketing user, using the same match rule as
				// the GM branch.
				for (User mktgUser : allMarketingUsers) {
					filteredTickets.addAll(
							allTickets.stream()
									.filter(ticket -> {
										boolean match = Objects.equals(ticket.getMktgid(), mktgUser.getId()) &&
												Objects.equals(mktgUser.getBrandid(), userDetail.getBrandid()) &&
												(filterRequest.getStatus() == null || Objects.equals(ticket.getStatus(), filterRequest.getStatus())) &&
												(filterRequest.getType() == null || Objects.equals(ticket.getType(), filterRequest.getType()));

										System.out.println("Ticket ID: " + ticket.getId() +
												" | Ticket Mktg ID: " + ticket.getMktgid() +
												" | Marketing User ID: " + mktgUser.getId() +
												" | Status: " + ticket.getStatus() +
												" | Type: " + ticket.getType() +
												" | Match Found: " + match);

										return match;
									})
									.collect(Collectors.toList())
					);
				}

				System.out.println("Total Filtered Tickets for GM/RM: " + filteredTickets.size());
				model = filteredTickets;
			}

			// Convert tickets to response DTOs
			List<TicketResponse> ticketResponses = model.stream()
					.map(this::convertToTicketDTO)
					.collect(Collectors.toList());

			System.out.println("Final Ticket Response Size: " + ticketResponses.size());

			return ticketResponses;
		} catch (Exception e) {
			// The failure is logged to stderr with its stack trace, then rethrown with the
			// original as its cause.
			System.err.println("Failed to filter tickets: " + e.getMessage());
			e.printStackTrace();
			throw new RuntimeException("Failed to filter tickets: " + e.getMessage(), e);
		}
	}


	/**
	 * Only stocktype narrows the result, through a repository query; every other request field is
	 * ignored.
	 */
	public List<StockUpdateResponse> filterStock(FilterRequest filterRequest, String token) {

		List<StockModel> stocks;

		if (filterRequest.getStocktype() != null) {
			stocks = stockRepository
					.findByStocktype(filterRequest.getStocktype());
		} else {
			// If no stock type is provided, fetch all stocks
			stocks = stockRepository.findAll();
		}

		return stocks.stream().map(this::mapToStockResponse).collect(Collectors.toList());
	}

	/**
	 * Steps run in a fixed order: category in the query, then date range, time range, direction
	 * and brand in memory, then a newest-first sort. Each in-memory step runs only when its field
	 * is set, and each one narrows what the previous step left.
	 */
	public List<StockUpdateResponse> filterUpdatedStock(FilterRequest filterRequest, String token) {
		List<StockUpdateModel> stocks;

		if (filterRequest.getCategoryid() != null) {
			stocks = stockUpdateRepository.findByCategoryid(filterRequest.getCategoryid());
		} else {
			// If no category ID is provided, fetch all stock updates
			stocks = stockUpdateRepository.findAll();
		}

		// Check if all filters are null
		boolean isTimeRangeNull = (filterRequest.getTimeRange() == null);
		boolean isStocksNull = (filterRequest.getStocks() == null);
		boolean isBrandNull = (filterRequest.getBrandid() == null);
		// The date range counts as given when either end is set.
		boolean isDateRangeNull = (filterRequest.getFromdate() == null && filterRequest.getTodate() == null);
		
		System.err.println(isTimeRangeNull);
		System.err.println(isStocksNull);
		
		

		// If all filters are null, return the list sorted in descending order
		if (isTimeRangeNull && isStocksNull && isDateRangeNull && isBrandNull) {
			// Fast path when only the category, or nothing, is set. Comparator.comparing throws a
			// NullPointerException if any entry has a null createdTimestamp.
			return stocks.stream()
					.sorted(Comparator.comparing(StockUpdateModel::getCreatedTimestamp).reversed())
					.map(this::mapToStockUpdateResponse)
					.collect(Collectors.toList());
		}

		// Apply Date Range Filtering
		if (!isDateRangeNull) {
			// A missing end is replaced with LocalDate.MIN or LocalDate.MAX, so a one-sided range
			// works. Setting only fromdate keeps every entry on or after that day.
			LocalDate fromDate = (filterRequest.getFromdate() != null) ? filterRequest.getFromdate() :
					LocalDate.MIN; // Default to min if null

			LocalDate toDate = (filterRequest.getTodate() != null) ? filterRequest.getTodate() :
					LocalDate.MAX; // Default to max if null

			// Keep entries whose date lies within the range, both ends inclusive
			stocks = stocks.stream()
					.filter(stock -> {
						// toLocalDate drops the time of day, so both end days are included whole.
						// This step does not check for a null createdTimestamp, unlike the
						// time-range step below.
						LocalDate stockDate = stock.getCreatedTimestamp().toLocalDate();
						return (stockDate.isEqual(fromDate) || stockDate.isAfter(fromDate)) && 
								(stockDate.isEqual(toDate) || stockDate.isBefore(toDate));
					})
					.collect(Collectors.toList());
		}



		// Apply Time Range Filtering (if given)
		if (!isTimeRangeNull && !filterRequest.getTimeRange().isEmpty()) {
			// The range is measured back from the server clock at call time, so the same request
			// can return different rows later.
			LocalDateTime now = LocalDateTime.now();
			LocalDateTime fromTime;

			// Lower-casing lets "7Days" match "7days". An unknown value falls through to
			// LocalDateTime.MIN, which keeps every entry with a non-null timestamp but still drops
			// entries whose timestamp is null.
			switch (filterRequest.getTimeRange().toLowerCase()) {
			case "24hours":
				// Combined with the strict isAfter below, an entry stamped exactly 24 hours ago is
				// excluded.
				fromTime = now.minusHours(24);
				break;
			case "7days":
				fromTime = now.minusDays(7);
				break;
			case "1month":
				// minusMonths counts back one calendar month; if that month is shorter, the day is
				// clamped to its last day.
				fromTime = now.minusMonths(1);
				break;
			default:
				fromTime = LocalDateTime.MIN; // No time filter
				break;
			}

			stocks = stocks.stream()
					.filter(stock -> stock.getCreatedTimestamp() != null && stock.getCreatedTimestamp().isAfter(fromTime))
					.collect(Collectors.toList());
		}

		// Apply stock direction filtering (if given): true keeps "+" updates, false keeps "-" updates
		if (!isStocksNull) {
			// Direction is read from the sign prefix of updatedQuantity. true keeps values
			// starting with "+" and false keeps values starting with "-". An unsigned value such
			// as "5" and a null value are dropped either way.
			stocks = stocks.stream().filter(stock -> {
				String updatedQuantity = stock.getUpdatedQuantity();
				if (updatedQuantity == null) {
					return false;
				}

				return (Boolean.TRUE.equals(filterRequest.getStocks())) ? updatedQuantity.startsWith("+") : updatedQuantity.startsWith("-");
			}).collect(Collectors.toList());
		}

		// Apply Brand Filtering (if given)
		if (!isBrandNull) {
			// An entry with a null brand is dropped whenever a brand filter is set.
			stocks = stocks.stream()
					.filter(stock -> stock.getBrandid() != null && Objects.equals(stock.getBrandid(), filterRequest.getBrandid()))
					.collect(Collectors.toList());
		}

		// Sort by createdTimestamp in descending order
		return stocks.stream()
				.sorted(Comparator.comparing(StockUpdateModel::getCreatedTimestamp).reversed())
				.map(this::mapToStockUpdateResponse)
				.collect(Collectors.toList());
	}


	/**
	 * A null request counts as empty, and so does a blank-string timeRange. fromdate, todate and
	 * categoryid are not checked, so a request that sets only fromdate is treated as empty.
	 */
	private boolean isFilterRequestEmpty(FilterRequest filterRequest) {
		return filterRequest == null || (filterRequest.getBrandid() == null && filterRequest.getCity() == null
				&& filterRequest.getDesignationid() == null && filterRequest.getDistrict() == null
				&& filterRequest.getMktgid() == null && filterRequest.getProductDealing() == null
				&& filterRequest.getState() == null && filterRequest.getType() == null
				&& filterRequest.getStocktype() == null &&
				(filterRequest.getTimeRange() == null || filterRequest.getTimeRange().isEmpty())
				&& filterRequest.getStocks() == null &&
				filterRequest.getStatus() == null);
	}

	/**
	 * Makes one category-name lookup per stock item and shows "Unknown" when the lookup returns
	 * null. A null totalunits becomes the string "0", and null prices become 0.0. Any failure is
	 * rethrown with its cause.
	 */
	public StockUpdateResponse mapToStockResponse(StockModel stockModel) {
		StockUpdateResponse response = new StockUpdateResponse();
		try {
			response.setStockid(stockModel.getStockid());
			response.setCategoryid(stockModel.getCategoryid());
			String categoryName = stockService.getcategoryname(stockModel.getCategoryid());
			response.setCategoryname(categoryName != null ? categoryName : "Unknown");
			response.setStocktype(stockModel.getStocktype());
			response.setVendorid(stockModel.getVendorid());
			response.setV_name(stockModel.getV_name());
			response.setTotalunits(stockModel.getTotalunits() != null ? stockModel.getTotalunits().toString() : "0");
			response.setPerunit(stockModel.getPerunit() != null ? stockModel.getPerunit().doubleValue() : 0.0);
			response.setFinalprice(stockModel.getFinalprice() != null ? stockModel.getFinalprice().doubleValue() : 0.0);

			return response;

		} catch (Exception e) {
			throw new RuntimeException("Error mapping StockModel to StockUpdateResponse: " + e.getMessage(), e);
		}
	}

	/**
	 * Makes three lookups through userServiceImpl for each user, to resolve the brand, designation
	 * and guide names from their ids.
	 */
	private UserFieldResponse convertToDTO(User user) {
		UserFieldResponse dto = new UserFieldResponse();
		dto.setId(user.getId());
		dto.setName(user.getName());
		dto.setBrandid(user.getBrandid());
		dto.setDesignationid(user.getDesignationid());
		dto.setGuideid(user.getGuideid());
		dto.setBrand(userServiceImpl.brandname(user.getBrandid()));
		dto.setDesignation(userServiceImpl.designationname(user.getDesignationid()));
		dto.setGuidename(userServiceImpl.guidename(user.getGuideid()));
		dto.setEmail(user.getEmail());
		dto.setJoiningdate(user.getJoiningdate());
		dto.setMobile(user.getMobile());
		dto.setCountry(user.getCountry());
		dto.setState(user.getState());
		dto.setCity(user.getCity());
		dto.setArea(user.getArea());
		dto.setUsercode(user.getUsercode());
		dto.setAddress(user.getAddress());
		dto.setStatus(user.getStatus());
		dto.setAccess(user.getAccess());
		dto.setProfile(user.getProfile());
		dto.setRole(user.getRole());
		dto.setRegion(user.getRegion());
		dto.setPeriod(user.getPeriod());
		dto.setReason(user.getReason());
		return dto;
	}

	/**
	 * Each customer triggers lookups for the category, subcategory and marketing-reference names,
	 * plus one designation lookup per nested martial entry.
	 */
	private CustomerDTO convertToCustomerDTO(CustomerModel customerModel) {
		CustomerDTO dto = new CustomerDTO();
		dto.setId(customerModel.getId());
		dto.setC_name(customerModel.getC_name());
		dto.setCategory(customerModel.getCategory());
		dto.setCategoryname(customerServiceImpl.categoryname(customerModel.getCategory()));
		dto.setSubcategory(customerModel.getSubcategory());
		dto.setSubcategoryname(customerServiceImpl.subcategoryname(customerModel.getSubcategory()));
		dto.setAddress(customerModel.getAddress());
		dto.setCity(customerModel.getCity());
		dto.setErpid(customerModel.getErpid());
		dto.setDistrict(customerModel.getDistrict());
		dto.setState(customerModel.getState());
		dto.setGst(customerModel.getGst());
		dto.setPincode(customerModel.getPincode());
		dto.setMobile(customerModel.getMobile());
		dto.setWhatsappno(customerModel.getWhatsappno());
		dto.setInstaid(customerModel.getInstaid());
		dto.setFbid(customerModel.getFbid());
		dto.setEmail(customerModel.getEmail());
		dto.setCusgrop(customerModel.getCusgrop());
		dto.setExistingid(customerModel.getExistingid());
		dto.setMktgrefname(customerServiceImpl.mktgname(customerModel.getMktgref()));
		dto.setMktgref(customerModel.getMktgref());
		dto.setActivestatus(customerModel.getActivestatus());
		dto.setWhatsappno(customerModel.getWhatsappno());
		// getUserMartialModels must be non-null; a null list throws here, and filterCustomer
		// rewraps the error.
		dto.setUserMartialModels(customerModel.getUserMartialModels().stream().map(this::convertMartialModelToDTO)
				.collect(Collectors.toList())); // Convert martial models here
		return dto;
	}

	/**
	 * Copies one nested entry and adds its designation name through customerServiceImpl.
	 */
	private CustomerMartialDTO convertMartialModelToDTO(CustomerMartialModel martialModel) {
		CustomerMartialDTO martialDTO = new CustomerMartialDTO();
		martialDTO.setOwnername(martialModel.getOwnername());
		martialDTO.setMartialstatus(martialModel.getMartialstatus());
		martialDTO.setMarriagedate(martialModel.getMarriagedate());
		martialDTO.setDob(martialModel.getDob());
		martialDTO.setDesignation(martialModel.getDesignation());
		martialDTO.setDesignationname(customerServiceImpl.designationname(martialModel.getDesignation()));
		martialDTO.setEmail(martialModel.getEmail());
		martialDTO.setWishes(martialModel.getWishes());
		martialDTO.setId(martialModel.getId());
		martialDTO.setWhatsappno(martialModel.getWhatsappno());
		martialDTO.setMobile(martialModel.getMobile());
		return martialDTO;
	}

	/**
	 * Null numbers default to 0 or 0.0, and null text defaults to a placeholder. When categoryid
	 * is set, the category name is looked up twice, once for categoryname and once for category,
	 * so both fields carry the same value.
	 */
	public StockUpdateResponse mapToStockUpdateResponse(StockUpdateModel stockModel) {
		StockUpdateResponse response = new StockUpdateResponse();

		// Mapping each field from StockUpdateModel to StockUpdateResponse with null checks and defaults
		response.setSid(stockModel.getSid() != null ? stockModel.getSid().longValue() : 0);
		response.setStockid(stockModel.getStockid() != null ? stockModel.getStockid().longValue() : 0);
		response.setCategoryid(stockModel.getCategoryid() != null ? stockModel.getCategoryid().longValue() : 0);
		response.setCategoryname(stockModel.getCategoryid() != null ? stockService.getcategoryname(stockModel.getCategoryid()) : "Unknown"); // Look up category name via stockService
		response.setCategory(stockModel.getCategoryid() != null ? stockService.getcategoryname(stockModel.getCategoryid()) : "Unknown"); // Look up category name via stockService
		response.setStocktype(stockModel.getStocktype() != null ? stockModel.getStocktype() : null); // Use default null if not present
		response.setMeasureunits(stockModel.getMeasureunits() != null ? stockModel.getMeasureunits() : "Unknown");
		response.setV_name(stockModel.getV_name() != null ? stockModel.getV_name() : "Unknown Vendor"); // Use default value if vendor name is null
		response.setNewqnty(stockModel.getNewqnty() != null ? stockModel.getNewqnty().intValue() : 0);
		response.setBalanceqnty(stockModel.getBalanceqnty() != null ? stockModel.getBalanceqnty().intValue() : 0);
		response.setStockamount(stockModel.getStockamount() != null ? stockModel.getStockamount().doubleValue() : 0.0);
		response.setPerunit_price(stockModel.getPerunit_price() != null ? stockModel.getPerunit_price().doubleValue() : 0.0);
		response.setPerunit_price(stockModel.getPerunit_price() != null ? stockModel.getPerunit_price().doubleValue() : 0.0);
		response.setHandlingcharges(stockModel.getHandlingcharges() != null ? stockModel.getHandlingcharges().doubleValue() : 0.0);
		response.setFinalprice(stockModel.getFinalprice() != null ? stockModel.getFinalprice().doubleValue() : 0.0);
		response.setTotalamount(stockModel.getTotalamount() != null ? stockModel.getTotalamount().doubleValue() : 0.0);
		// A missing timestamp is replaced with the time of mapping, so such rows appear as just
		// created.
		response.setCreatedTimestamp(stockModel.getCreatedTimestamp() != null ? stockModel.getCreatedTimestamp() : LocalDateTime.now());
		response.setUpdatedQuantity(stockModel.getUpdatedQuantity() != null ? stockModel.getUpdatedQuantity() : "0");

		return response;
	}

	/**
	 * Each ticket costs four user-name lookups, one customer-name lookup and one file query, on
	 * top of copying its materials.
	 */
	private TicketResponse convertToTicketDTO(TicketModel ticketModel) {
		TicketResponse dto = new TicketResponse();
		dto.setId(ticketModel.getId());
		dto.setApprovalid(ticketServiceImpl.username(ticketModel.getApprovalid()));
		dto.setAlteredBy(ticketServiceImpl.username(ticketModel.getAlteredBy()));
		dto.setCreatedBy(ticketServiceImpl.username(ticketModel.getCreatedBy()));
		dto.setDescription(ticketModel.getDescription());
		dto.setCustomerid(ticketModel.getCustomerid());
		dto.setCustomername(ticketServiceImpl.customername(ticketModel.getCustomerid()));
		dto.setTicketcode(ticketModel.getTicketcode());
		dto.setMktgid(ticketModel.getMktgid());
		dto.setMktgname(ticketServiceImpl.username(ticketModel.getMktgid()));
		dto.setType(ticketModel.getType());
		dto.setStatus(ticketModel.getStatus());
		dto.setDispatchedAt(ticketModel.getDispatchedAt());
		dto.setCompletedAt(ticketModel.getCompletedAt());
		dto.setCreatedAt(ticketModel.getCreatedAt());
		dto.setMaterialModels(new ArrayList<>());
		// getMaterialModels must be non-null. Each material is copied into a new request object,
		// one for one and in the same order.
		for (TicketMaterialModel materialRequest : ticketModel.getMaterialModels()) {
			TicketMaterialRequest request = new TicketMaterialRequest();
			request.setMaterialid(materialRequest.getMaterialid());
			request.setCategoryid(materialRequest.getCategoryid());
			request.setCategory(materialRequest.getCategory());
			request.setQnty(materialRequest.getQnty());
			request.setIssuedqnty(materialRequest.getIssuedqnty());
			dto.getMaterialModels().add(request);
		}
		// File records are queried by ticket id and attached to the DTO as they are returned.
		List<FileModel> files = fileDAO.findByTicketid(ticketModel.getId());
		dto.setFiles(files);

		return dto;
	}

	/**
	 * Null productDealing or categoryid lists become empty lists. Any failure is rethrown with its
	 * cause.
	 */
	private VendorRequest convertToVendorRequest(VendorModel vendorModel) {

		VendorRequest vendorRequest = new VendorRequest();

		try {
			// Set Vendor fields in the DTO
			vendorRequest.setId(vendorModel.getId());
			vendorRequest.setV_name(vendorModel.getV_name());
			vendorRequest.setAddress(vendorModel.getAddress());
			vendorRequest.setGstno(vendorModel.getGstno());
			vendorRequest.setCity(vendorModel.getCity());
			vendorRequest.setDistrict(vendorModel.getDistrict());
			vendorRequest.setState(vendorModel.getState());
			vendorRequest.setPincode(vendorModel.getPincode());
			vendorRequest.setMobile(vendorModel.getMobile());
			vendorRequest.setEmail(vendorModel.getEmail());
			vendorRequest.setProductDealing(
					vendorModel.getProductDealing() != null ? vendorModel.getProductDealing() : new ArrayList<>());

			// Directly map category IDs from the vendor model to the DTO
			List<Long> categoryIds = vendorModel.getCategoryid() != null ? vendorModel.getCategoryid() : new ArrayList<>();
			vendorRequest.setCategoryid(categoryIds);

			// Fetch and set category names using the service
			List<String> categoryNames = new ArrayList<>();
			// Null ids are skipped when resolving names, so the names list can be shorter than the
			// id list and lose its alignment. For example, ids [3, null, 7] yield only two names.
			for (Long categoryId : categoryIds) {
				if (categoryId != null) {
					String categoryName = stockService.getcategoryname(categoryId);
					categoryNames.add(categoryName); // Add it to the list
				}
			}
			vendorRequest.setCategory(categoryNames); // Set category names in the DTO

		} catch (Exception e) {
			throw new RuntimeException("Failed to convert vendor data: " + e.getMessage(), e);
		}
		return vendorRequest;
	}

}
