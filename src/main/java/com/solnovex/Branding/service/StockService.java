package com.solnovex.Branding.service;

import com.solnovex.Branding.model.BrandModel;
import com.solnovex.Branding.model.CustomerModel;
import com.solnovex.Branding.model.StockMainCategoryModel;
import com.solnovex.Branding.model.StockModel;
import com.solnovex.Branding.model.StockSubCategory;
import com.solnovex.Branding.model.StockUpdateModel;
import com.solnovex.Branding.model.TicketType;
import com.solnovex.Branding.repository.BrandRepository;
import com.solnovex.Branding.repository.StockCategoryRepository;
import com.solnovex.Branding.repository.StockRepository;
import com.solnovex.Branding.repository.StockSubCategoryRepository;
import com.solnovex.Branding.repository.StockUpdateRepository;
import com.solnovex.Branding.request.StockUpdateRequest;
import com.solnovex.Branding.response.StockUpdateResponse;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StockService {

	@Autowired
	private StockRepository stockRepository;

	@Autowired
	private StockUpdateRepository stockUpdateRepository;

	@Autowired
	private StockCategoryRepository categoryRepository;

	@Autowired
	private StockSubCategoryRepository subcategoryRepository;

	@Autowired
	CustomerService customerService;

	@Autowired
	BrandRepository brandRepository;

	private static final Logger logger = LoggerFactory.getLogger(StockService.class);

	@Transactional
	public StockUpdateModel createStock(StockUpdateRequest stockRequest) {
		System.err.println("ENTEE 1");

		if (stockRequest.getStocktype().equals(TicketType.PROMOTIONAL_MATERIAL)) {
			return PromotionalMaterial(stockRequest);
		} else if (stockRequest.getStocktype().equals(TicketType.LIGHT_BOARD)) {
			System.err.println("ENTEE ");
			return LIGHT_BOARD(stockRequest);
		} else if (stockRequest.getStocktype().equals(TicketType.WALL_PAINTING)) {
			return WallPainting(stockRequest);
		} else {
			// Types other than these three save nothing and return null.
			return null;
		}
	}

	/**
	 * findByCategoryid yields at most one stock per category. Each batch updates that stock and is
	 * also kept as its own update row.
	 */
	public StockUpdateModel PromotionalMaterial(StockUpdateRequest stockRequest) {
		try {
			/*
			 * The search is based on categoryid. The average price per unit is saved in
			 * finalprice and the total units in totalunits. The stock model is updated
			 * according to the stock update model.
			 */

			// Step 1: Fetch or create a new StockModel if not found
			StockModel model = stockRepository.findByCategoryid(stockRequest.getCategoryid()).orElse(new StockModel());

			// Step 2: Populate StockUpdateModel from the request
			StockUpdateModel stockUpdateModel = populateStockUpdateModel(stockRequest);

			// Step 4: Calculate updated values
			int availableUnits = (model.getTotalunits() != null && model.getTotalunits() > 0) ? model.getTotalunits()
					: 0;

			// Calculate balance quantity
			int balanceUnits = availableUnits + stockRequest.getNewqnty();
			double totalCost = (stockRequest.getPerunit_price() * stockRequest.getNewqnty())
					+ stockRequest.getHandlingcharges();

			double get_totalcost = (model.getTotalamount() != null && model.getTotalamount() > 0)
					? model.getTotalamount()
					: 0;
			// This is a weighted average over old and new stock, with handling charges added once
			// per batch. Example: 10 units worth 500 on hand, plus 5 new at 40 with 20 handling,
			// gives totalCost 220, and 720 over 15 units gives finalPrice 48. A stored total that
			// is null or not positive counts as 0 here. If balanceUnits is not positive, the
			// divisor falls back to newqnty.
			double perprice_totalcost = get_totalcost + totalCost;
			// Calculate final price per unit
			double finalPrice = perprice_totalcost / (balanceUnits > 0 ? balanceUnits : stockRequest.getNewqnty());

			// Update stockUpdateModel with calculated values
			stockUpdateModel.setBalanceqnty(balanceUnits);
			// stockamount is this batch's cost only, handling included. totalamount below is the
			// running total that updateStockModel copies into the stock.
			stockUpdateModel.setStockamount(totalCost);
			stockUpdateModel.setFinalprice(finalPrice);
			double updatedTotalAmount = totalCost
					+ (model.getTotalamount() != null ? model.getTotalamount().doubleValue() : 0.0);

			stockUpdateModel.setTotalamount(updatedTotalAmount);

			// Step 5: Save initial StockUpdateModel
			StockUpdateModel savedStockUpdate = stockUpdateRepository.save(stockUpdateModel);

			// Step 6: Update StockModel from StockUpdateModel
			updateStockModel(model, stockRequest, savedStockUpdate, finalPrice);

			// Step 7: Save the main StockModel after updating
			StockModel savedStock = stockRepository.save(model);
			// A new StockModel has no stockid until it is saved, so the update row is saved first
			// and then saved again once the id is known.
			savedStockUpdate.setStockid(savedStock.getStockid()); // Set reference for traceability

			// Save the updated StockUpdateModel with the reference
			return stockUpdateRepository.save(savedStockUpdate);

		} catch (IllegalArgumentException e) {
			// Handle validation errors
			throw new RuntimeException("Invalid input: " + e.getMessage(), e);
		} catch (DataAccessException e) {
			// Handle database-related errors
			throw new RuntimeException("Database error while creating stock: " + e.getMessage(), e);
		} catch (Exception e) {
			// Handle unforeseen errors
			logger.error("Unexpected error: {}", e.getMessage(), e);
			throw new RuntimeException("Unexpected error while creating stock: " + e.getMessage(), e);
		}
	}

	public StockUpdateModel LIGHT_BOARD(StockUpdateRequest stockRequest) {
		try {
			logger.info("Processing LIGHT_BOARD stock update for category: {}", stockRequest.getCategoryid());

			// Step 1: Fetch the existing stock for the given categoryId
			StockModel model = stockRepository.findByCategoryid(stockRequest.getCategoryid()).orElseGet(() -> {
				logger.warn("No existing stock found for category: {}", stockRequest.getCategoryid());
				return new StockModel();
			});
			double currentTotal = (model.getTotalamount() != null) ? model.getTotalamount() : 0.0;
			// Step 2: Populate StockUpdateModel based on the request
			StockUpdateModel stockUpdateModel = populateStockUpdateModelForLIGHT_BOARD(stockRequest);

			if (stockUpdateModel == null) {
				throw new RuntimeException("Failed to populate StockUpdateModel for LIGHT_BOARD.");
			}

			// Step 3: Calculate updated quantity and total amount

			int availableUnits = (model.getTotalunits() != null && model.getTotalunits() > 0) ? model.getTotalunits()
					: 0;
			int balanceUnits = availableUnits + stockRequest.getNewqnty();
			stockUpdateModel.setBalanceqnty(balanceUnits);

			// Set updated values in the model
			stockUpdateModel.setCustomerid(stockRequest.getCustomerid());
			// Light boards take the amount straight from the request rather than from price times
			// quantity. There is no unit price, so updateStockModel gets 0.0 and keeps the stored
			// finalprice.
			stockUpdateModel.setStockamount(stockRequest.getStockamount());

			double updatedTotalAmount = stockRequest.getStockamount() + currentTotal;

			stockUpdateModel.setTotalamount(updatedTotalAmount);

			logger.info("Stock update model prepared: {}", stockUpdateModel);

			// Step 4: Save the updated stock model
			StockUpdateModel savedStockUpdate = stockUpdateRepository.save(stockUpdateModel);
			logger.info("Saved stock update model: {}", savedStockUpdate);

			// Step 5: Update the stock model based on the save request

			updateStockModel(model, stockRequest, savedStockUpdate, 0.0);

			// Step 6: Save the updated main model
			StockModel savedStock = stockRepository.save(model);
			logger.info("Saved stock model: {}", savedStock);

			// Set the reference to the updated stock in the saved update model
			savedStockUpdate.setStockid(savedStock.getStockid()); // Add reference for traceability
			// This is the same two-step save as in PromotionalMaterial, so the row can carry the
			// stockid of a newly created stock.
			StockUpdateModel finalSavedStockUpdate = stockUpdateRepository.save(savedStockUpdate);
			logger.info("Final saved stock update model: {}", finalSavedStockUpdate);

			return finalSavedStockUpdate;

		} catch (IllegalArgumentException e) {
			logger.error("Invalid input for stock creation", e);
			throw new RuntimeException("Invalid input: " + e.getMessage(), e);
		} catch (DataAccessException e) {
			logger.error("Database error while saving stock", e);
			throw new RuntimeException("Database error: " + e.getMessage(), e);
		} catch (Exception e) {
			logger.error("Unexpected error in LIGHT_BOARD method", e);
			throw new RuntimeException("Unexpected error: " + e.getMessage(), e);
		}
	}

	/**
	 * This is priced like LIGHT_BOARD: the amount comes from the request and the stored finalprice
	 * is untouched. The row also records who the painting is for.
	 */
	public StockUpdateModel WallPainting(StockUpdateRequest stockRequest) {
		try {
			/*
			 * The search is based on categoryid. The stock model is updated according to
			 * the stock update model.
			 */

			// Step 1: Fetch or create a new StockModel if not found
			StockModel model = stockRepository.findByCategoryid(stockRequest.getCategoryid()).orElse(new StockModel());

			// Step 2: Populate StockUpdateModel from the request
			StockUpdateModel stockUpdateModel = populateStockUpdateModelForLIGHT_BOARD(stockRequest);

			// "Customer", matched in any letter case, stores customerid. Any other value stores
			// mktgid instead.
			stockUpdateModel.setPaintarea(stockRequest.getPaintarea());
			if (stockRequest.getPaintarea().equalsIgnoreCase("Customer")) {
				stockUpdateModel.setCustomerid(stockRequest.getCustomerid());
			} else {
				stockUpdateModel.setMktgid(stockRequest.getMktgid());
			}
			int availableUnits = (model.getTotalunits() != null && model.getTotalunits() > 0) ? model.getTotalunits()
					: 0;
			stockUpdateModel.setBalanceqnty(availableUnits + stockRequest.getNewqnty());

			stockUpdateModel.setStockamount(stockRequest.getStockamount());
			double updatedTotalAmount = stockRequest.getStockamount()
					+ (model.getTotalamount() != null ? model.getTotalamount().doubleValue() : 0.0);

			stockUpdateModel.setTotalamount(updatedTotalAmount);
			StockUpdateModel savedStockUpdate = stockUpdateRepository.save(stockUpdateModel);

			// Step 6: Update StockModel from StockUpdateModel
			updateStockModel(model, stockRequest, savedStockUpdate, 0.0);

			// Step 7: Save the main StockModel after updating
			StockModel savedStock = stockRepository.save(model);
			savedStockUpdate.setStockid(savedStock.getStockid()); // Set reference for traceability

			// Save the updated StockUpdateModel with the reference
			return stockUpdateRepository.save(savedStockUpdate);

		} catch (IllegalArgumentException e) {
			// Handle validation errors
			throw new RuntimeException("Invalid input: " + e.getMessage(), e);
		} catch (DataAccessException e) {
			// Handle database-related errors
			throw new RuntimeException("Database error while creating stock: " + e.getMessage(), e);
		} catch (Exception e) {
			// Handle unforeseen errors
			logger.error("Unexpected error: {}", e.getMessage(), e);
			throw new RuntimeException("Unexpected error while creating stock: " + e.getMessage(), e);
		}
	}

	/**
	 * Populate a StockUpdateModel from the given StockUpdateRequest.
	 */

	private StockUpdateModel populateStockUpdateModel(StockUpdateRequest stockRequest) {
		System.err.println("Populating StockUpdateModel with request data...");

		// The "+" prefix marks an addition; newqnty 5 gives "+5". deleteStock and
		// getUpdatedStockById read this prefix to tell additions from issues.
		return StockUpdateModel.builder().stocktype(stockRequest.getStocktype()) // Set stock type
				.categoryid(stockRequest.getCategoryid()) // Set category ID
				.vendorid(stockRequest.getVendorid()) // Set vendor ID
				.v_name(stockRequest.getV_name()) // Set vendor name
				.measureunits(stockRequest.getMeasureunits()) // Set measure units
				.newqnty(stockRequest.getNewqnty()) // Set new quantity
				.perunit_price(stockRequest.getPerunit_price()) // Set per unit price
				.handlingcharges(stockRequest.getHandlingcharges()) // Set handling charges
				.brandid(stockRequest.getBrandid()) // Set brand ID
				.description(stockRequest.getDescription()) // Set description
				.createdTimestamp(LocalDateTime.now()) // Set createdAt with LocalDateTime
				.updatedQuantity("+" + stockRequest.getNewqnty()) // Initialize updated quantity string
				.build();
	}

	/**
	 * Populate a StockUpdateModel from the given StockUpdateRequest.
	 */
	private StockUpdateModel populateStockUpdateModelForLIGHT_BOARD(StockUpdateRequest stockRequest) {
		System.err.println("Populating StockUpdateModel with request data...");

		// This matches populateStockUpdateModel except that perunit_price is not set.
		return StockUpdateModel.builder().stocktype(stockRequest.getStocktype()) // Set stock type
				.categoryid(stockRequest.getCategoryid()) // Set category ID
				.vendorid(stockRequest.getVendorid()) // Set vendor ID
				.v_name(stockRequest.getV_name()) // Set vendor name
				.measureunits(stockRequest.getMeasureunits()) // Set measure units
				.newqnty(stockRequest.getNewqnty()) // Set new quantity
				.handlingcharges(stockRequest.getHandlingcharges()) // Set handling charges
				.brandid(stockRequest.getBrandid()) // Set brand ID
				.description(stockRequest.getDescription()) // Set description
				.createdTimestamp(LocalDateTime.now()) // Set createdAt
				.updatedQuantity("+" + stockRequest.getNewqnty()) // Initialize updated quantity string
				.build();
	}

	/**
	 * Update the StockModel with data from the request and updated StockUpdateModel.
	 */
	private void updateStockModel(StockModel model, StockUpdateRequest stockRequest,
			StockUpdateModel stockUpdateModel, Double finalPrice) {
		System.err.println("Updating StockModel with new data...");

		// Descriptive fields are overwritten on every call, so the stock shows the vendor, brand
		// and units of its most recent addition.
		model.setStocktype(stockRequest.getStocktype());
		model.setCategoryid(stockRequest.getCategoryid());
		model.setVendorid(stockRequest.getVendorid());
		model.setBrandid(stockRequest.getBrandid());
		model.setV_name(stockRequest.getV_name());
		model.setMeasureunits(stockRequest.getMeasureunits());
		// Totals are not summed here. The update row already holds the new running balance and
		// total.
		model.setTotalunits(stockUpdateModel.getBalanceqnty());
		// This unboxes finalPrice, so callers must not pass null. Zero means "keep the stored unit
		// price". LIGHT_BOARD and WallPainting pass 0.0, and a promotional batch whose average
		// works out to exactly 0 also leaves the old price in place.
		if (finalPrice != 0) {
			model.setFinalprice(finalPrice);
		}
		model.setTotalamount(stockUpdateModel.getTotalamount());

		System.err.println("StockModel updated: " + model);
	}

	public List<StockUpdateResponse> getAllStocks() {
		List<StockUpdateResponse> stockResponses = new ArrayList<>();
		try {
			List<StockModel> stockModels = stockRepository.findAll();
			for (StockModel stockModel : stockModels) {
				// Map StockModel to StockUpdateResponse
				StockUpdateResponse response = mapToStockResponse(stockModel);
				stockResponses.add(response);
			}
			return stockResponses;
		} catch (Exception e) {
			throw new RuntimeException("Error retrieving stocks: " + e.getMessage());
		}
	}

	public StockModel getStockById(Long id) {
		try {
			// A missing id surfaces with a double prefix: "Error retrieving stock: Stock not found
			// with id: ...".
			return stockRepository.findById(id).orElseThrow(() -> new RuntimeException("Stock not found with id: " + id));
		} catch (Exception e) {
			throw new RuntimeException("Error retrieving stock: " + e.getMessage());
		}
	}

	public void deleteStock(Long id) {
		try {
			// The id here is an update row's sid. The stock it belongs to is reached through that
			// row's stockid.
			StockUpdateModel stockupdatedetails =stockUpdateRepository.findById(id)
			        .orElseThrow(() -> new RuntimeException("Stock update not found for ID: " + id));
			StockModel existingStock = getStockById(stockupdatedetails.getStockid());
			// The check uses newqnty alone and runs before the sign is read, so it applies to "-"
			// rows as well.
			if(existingStock.getTotalunits()<stockupdatedetails.getNewqnty()) {
				throw new RuntimeException("Error: Cannot reduce stock below zero.");
			}


			// This finds the latest earlier row of the same category by sid, that is, the movement
			// just before the deleted one.
			Optional<StockUpdateModel> previousStockUpdate = stockUpdateRepository
			        .findTopByCategoryidAndSidLessThanOrderBySidDesc(stockupdatedetails.getCategoryid(),id);

			// Take the deleted movement's units and amount out of the stock; the movements after it stay counted
			int sign = stockupdatedetails.getUpdatedQuantity().startsWith("-") ? -1 : 1;
			// The sign comes from the "+" or "-" prefix written by the populate methods. Deleting
			// an issue row adds its units and amount back, and deleting an addition takes them
			// out. Example: 15 units worth 720, less a "+5" row worth 220, leaves 10 units worth
			// 500.
			existingStock.setTotalunits(existingStock.getTotalunits() - sign * stockupdatedetails.getNewqnty());
			existingStock.setTotalamount(existingStock.getTotalamount() - sign * stockupdatedetails.getStockamount());
			// Example: 500 left over 10 units gives 50. When no units remain, or the previous
			// row's finalprice is null, that row's finalprice is copied as it is.
			if (previousStockUpdate.isPresent()) {
			    StockUpdateModel prevStock = previousStockUpdate.get();

			    // Average the remaining amount over the remaining units, and take the unit price of the previous stock update
			    existingStock.setFinalprice(existingStock.getTotalunits() > 0 && prevStock.getFinalprice() != null
			            ? Double.valueOf(existingStock.getTotalamount() / existingStock.getTotalunits()) : prevStock.getFinalprice());
				existingStock.setPerunit(prevStock.getPerunit_price());
			} else {
			    // If no previous record exists, the price is the average of what the later records left, if any
			    existingStock.setFinalprice(existingStock.getTotalunits() > 0 ? existingStock.getTotalamount() / existingStock.getTotalunits() : 0.0);
				existingStock.setPerunit(0.0);
			}

			stockRepository.save(existingStock);
			stockUpdateRepository.deleteById(id);
		} catch (Exception e) {
			throw new RuntimeException("Error deleting stock: " + e.getMessage());
		}
	}

	public List<StockUpdateResponse> getStockByType(TicketType type) {
		try {
			List<StockUpdateResponse> stockResponses = new ArrayList<>();
			List<StockModel> stockList = stockRepository.findByStocktype(type);

			if (stockList.isEmpty()) {
				// An empty result throws instead of returning an empty list. The catch below wraps
				// this as "Error retrieving stock: Stock not found with type: ...".
				throw new RuntimeException("Stock not found with type: " + type);
			}

			for (StockModel stockModel : stockList) {
				// Map StockModel to StockUpdateResponse
				StockUpdateResponse response = mapToStockResponse(stockModel);
				stockResponses.add(response);
			}

			return stockResponses;
		} catch (Exception e) {
			throw new RuntimeException("Error retrieving stock: " + e.getMessage());
		}
	}

	/**
	 * The id is a stockid. All update rows of that stock are listed newest first by
	 * createdTimestamp.
	 */
	public ResponseEntity<Map<String, Object>> getUpdatedStockById(Long id) {
		Map<String, Object> responseMap = new HashMap<>();
		List<StockUpdateResponse> stockResponses = new ArrayList<>();

		Integer totalStockQnty = 0;// Initialize total stock quantity
		Integer issuedStockQnty = 0;// Initialize issued stock quantity
		Integer balanceStockQnty = 0;

		// Every outcome returns HTTP 200, so callers must read Status (1 for success, 0 for
		// failure) and Message.
		try {
			// Fetch the list of StockUpdateModel from the Optional
			List<StockUpdateModel> stockModels = stockUpdateRepository.findByStockid(id)
					.orElseThrow(() -> new RuntimeException("Stock not found with id: " + id));

			// "-" is checked first, so a value such as "+-3" counts as issued. Rows with neither
			// sign are listed but counted in neither total. Example: +10, +5 and -4 give total 15,
			// issued 4, balance 11.
			for (StockUpdateModel stockModel : stockModels) {
				// Calculate stock quantities
				if (stockModel.getUpdatedQuantity().contains("-")) {
					issuedStockQnty += stockModel.getNewqnty();
				} else if (stockModel.getUpdatedQuantity().contains("+")) {
					totalStockQnty += stockModel.getNewqnty();
				}

				// Map the model to the response
				StockUpdateResponse response = mapToStockUpdateResponse(stockModel);
				// Each row costs a brand lookup, plus a customer lookup when customerid is set.
				response.setBrandname(getBrandName(stockModel.getBrandid()));
				if (stockModel.getCustomerid() != null) {
					response.setCustomername(getCustomerName(stockModel.getCustomerid()));
				}
				stockResponses.add(response);
			}

			// Sort the responses by createdTimestamp in descending order
			stockResponses.sort((a, b) -> b.getCreatedTimestamp().compareTo(a.getCreatedTimestamp()));

			// Calculate balance stock quantity
			balanceStockQnty = totalStockQnty - issuedStockQnty;

			// Build the response
			responseMap.put("Total Stock Quantity ", totalStockQnty);
			// These keys, like the total key above, end in a space, and clients must use them
			// exactly as written.
			responseMap.put("Issued Stock Quantity ", issuedStockQnty);
			responseMap.put("Balance Stock Quantity ", balanceStockQnty);
			responseMap.put("data", stockResponses);
			responseMap.put("Status", 1);
			responseMap.put("Message", "Stock Retrieved Successfully!");

		} catch (NoSuchElementException e) {
			responseMap.put("Status", 0);
			responseMap.put("Message", "Stock not found with id: " + id);
		} catch (Exception e) {
			// A missing stock lands here rather than in the NoSuchElementException branch, because
			// orElseThrow raises a plain RuntimeException.
			responseMap.put("Status", 0);
			responseMap.put("Message", "Error retrieving stock: " + e.getMessage());
		}

		return ResponseEntity.ok(responseMap);
	}

	public List<StockMainCategoryModel> addCategory(StockMainCategoryModel categoryModel) {
		try {
			// Validation: Check if designation name is null, empty, or whitespace
			if (categoryModel.getCategory() == null || categoryModel.getCategory().trim().isEmpty()) {
				throw new IllegalArgumentException("Category is mandatory.");
			}

			// Check for duplicate designation names
			Optional<StockMainCategoryModel> existingCategory = categoryRepository
					.findByCategory(categoryModel.getCategory());

			// The duplicate check uses the name exactly as sent. The trim above serves only
			// validation, so the name is stored untrimmed. A duplicate is skipped silently, and
			// the full list is returned either way. The brand name is stored with the category at
			// save time.
			if (existingCategory.isEmpty()) {
				// Save only if no duplicate is found
				categoryModel.setBrandname(getBrandName(categoryModel.getBrandid()));
				categoryRepository.save(categoryModel);
			}

			// Return the updated list of designations
			return categoryRepository.findAll();

		} catch (IllegalArgumentException e) {
			// Handle validation errors
			throw new RuntimeException("Validation error: " + e.getMessage(), e);
		} catch (Exception e) {
			// Handle unexpected errors
			throw new RuntimeException("Failed to add category: " + e.getMessage(), e);
		}
	}

	public List<StockMainCategoryModel> getAllCategory() {
		try {
			// Fetch and return all categories
			return categoryRepository.findAll();
		} catch (Exception e) {
			// Handle unexpected errors
			throw new RuntimeException("Failed to retrieve all categories: " + e.getMessage(), e);
		}

	}

	public List<StockSubCategory> addSubCategory(StockSubCategory categoryModel) {
		try {
			// Validation: Check if designation name is null, empty, or whitespace
			if (categoryModel.getCategory() == null || categoryModel.getCategory().trim().isEmpty()) {
				throw new IllegalArgumentException("Category is mandatory.");
			}

			// Check for duplicate designation names
			Optional<StockSubCategory> existingCategory = subcategoryRepository
					.findByCategory(categoryModel.getCategory());

			// The same duplicate rule applies as in addCategory, but no brand name is stored here.
			if (existingCategory.isEmpty()) {
				// Save only if no duplicate is found
				subcategoryRepository.save(categoryModel);
			}

			// Return the updated list of designations
			return subcategoryRepository.findAll();

		} catch (IllegalArgumentException e) {
			// Handle validation errors
			throw new RuntimeException("Validation error: " + e.getMessage(), e);
		} catch (Exception e) {
			// Handle unexpected errors
			throw new RuntimeException("Failed to add category: " + e.getMessage(), e);
		}
	}

	public List<StockSubCategory> getAllSubCategory() {
		try {
			// Fetch and return all categories
			return subcategoryRepository.findAll();
		} catch (Exception e) {
			// Handle unexpected errors
			throw new RuntimeException("Failed to retrieve all categories: " + e.getMessage(), e);
		}

	}

	public List<StockUpdateResponse> getAllUpdatedStocks() {
		List<StockUpdateResponse> stockResponses = new ArrayList<>();
		try {
			List<StockUpdateModel> stockModels = stockUpdateRepository.findAll();
			for (StockUpdateModel stockModel : stockModels) {
				// Map StockUpdateModel to StockUpdateResponse
				StockUpdateResponse response = mapToStockUpdateResponse(stockModel);
				stockResponses.add(response);
			}
			return stockResponses;
		} catch (Exception e) {
			throw new RuntimeException("Error retrieving stocks: " + e.getMessage());
		}
	}

	public String getcategoryname(Long id) {
		try {
			Optional<StockMainCategoryModel> categoryModel = categoryRepository.findById(id);
			// This returns null for an unknown id. mapToStockResponse shows that as "Unknown",
			// while mapToStockUpdateResponse passes the null through.
			if (categoryModel.isEmpty()) {
				return null;
			} else {
				return categoryModel.get().getCategory();
			}
		} catch (Exception e) {
			throw new RuntimeException("Error retrieving stock: " + e.getMessage());
		}
	}

	public String getStockcategoryname(Long id) {
		try {
			Optional<StockSubCategory> categoryModel = subcategoryRepository.findById(id);
			if (categoryModel.isEmpty()) {
				return null;
			} else {
				return categoryModel.get().getCategory();
			}
		} catch (Exception e) {
			throw new RuntimeException("Error retrieving stock: " + e.getMessage());
		}
	}

	/**
	 * This does one category lookup per row. returnkey defaults to "0" when unset.
	 */
	public StockUpdateResponse mapToStockUpdateResponse(StockUpdateModel stockModel) {
		return StockUpdateResponse.builder().stocktype(stockModel.getStocktype()).sid(stockModel.getSid())
				.category(getcategoryname(stockModel.getCategoryid())).categoryid(stockModel.getCategoryid())
				.customerid(stockModel.getCustomerid()).balanceqnty(stockModel.getBalanceqnty())
				.vendorid(stockModel.getVendorid()).brandid(stockModel.getBrandid())
				.v_name(stockModel.getV_name()).stockamount(stockModel.getStockamount())
				.finalprice(stockModel.getFinalprice()).measureunits(stockModel.getMeasureunits())
				.newqnty(stockModel.getNewqnty()).perunit_price(stockModel.getPerunit_price())
				.handlingcharges(stockModel.getHandlingcharges()).description(stockModel.getDescription())
				.totalamount(stockModel.getTotalamount()).createdTimestamp(stockModel.getCreatedTimestamp())
				.updatedQuantity(stockModel.getUpdatedQuantity())
				.returnkey(stockModel.getReturnkey() != null ? stockModel.getReturnkey() : "0").build();
	}

	public StockUpdateResponse mapToStockResponse(StockModel stockModel) {
		StockUpdateResponse response = new StockUpdateResponse();

		try {
			// Map fields
			response.setStockid(stockModel.getStockid());
			response.setCategoryid(stockModel.getCategoryid());
			response.setVendorid(stockModel.getVendorid());
			response.setBrandid(stockModel.getBrandid());
			response.setMeasureunits(stockModel.getMeasureunits());

			// Map category name
			String categoryName = getcategoryname(stockModel.getCategoryid());
			if (categoryName == null) {
				categoryName = "Unknown";
			}
			response.setCategoryname(categoryName);
			response.setCategory(categoryName);

			// Map other fields
			response.setStocktype(stockModel.getStocktype());
			response.setV_name(stockModel.getV_name());

			// Safely handle nullable fields
			response.setTotalunits(stockModel.getTotalunits() != null ? stockModel.getTotalunits().toString() : "0");

			// Unset totalunits becomes "0" and unset finalprice becomes 0.0, so neither field is
			// sent as null.
			response.setFinalprice(stockModel.getFinalprice() != null ? stockModel.getFinalprice() : 0.0);

		} catch (Exception e) {
			throw new RuntimeException("Error mapping StockModel to StockUpdateResponse: " + e.getMessage(), e);
		}

		return response;
	}

	public List<StockUpdateResponse> getStocksBYId(Long customerid) {
		List<StockUpdateResponse> stockResponses = new ArrayList<>();
		try {
			List<StockUpdateModel> stockModels = stockUpdateRepository.findByCustomeridWithPositiveQuantity(customerid);
			for (StockUpdateModel stockModel : stockModels) {
				// Map StockUpdateModel to StockUpdateResponse
				StockUpdateResponse response = mapToStockUpdateResponse(stockModel);
				stockResponses.add(response);
			}
			return stockResponses;
		} catch (Exception e) {
			throw new RuntimeException("Error retrieving stocks: " + e.getMessage());
		}
	}

	/**
	 * "N/A" means no brand id was given, while "Unknown Brand" means the id matched no brand.
	 */
	private String getBrandName(Long brandId) {
		if (brandId == null)
			return "N/A";
		return brandRepository.findById(brandId).map(BrandModel::getB_name).orElse("Unknown Brand");
	}

	public String getCustomerName(Long customerId) {

		Optional<CustomerModel> customerModel = customerService.getCustomerById(customerId);
		// "N/A" is returned when the customer service finds no customer.
		return customerModel.isPresent() ? customerModel.get().getC_name() : "N/A";
	}
}
