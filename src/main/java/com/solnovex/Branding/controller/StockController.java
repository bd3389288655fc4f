/*
 * Exposes stock records and stock categories over HTTP under /api/stocks, and every handler
 * forwards to StockService and wraps the result in a response. Each handler puts its service call
 * in a try block and maps failures to status codes. Where StockNotFoundException is caught it
 * becomes 404, and other runtime exceptions become 500. The category endpoints answer any
 * exception with 404 and a short fixed text. The handlers share only the injected service and keep
 * no state between requests, so calls need no particular order.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.StockMainCategoryModel;
import com.solnovex.Branding.model.StockModel;
import com.solnovex.Branding.model.StockSubCategory;
import com.solnovex.Branding.model.StockUpdateModel;
import com.solnovex.Branding.model.TicketType;
import com.solnovex.Branding.request.StockUpdateRequest;
import com.solnovex.Branding.response.StockUpdateResponse;
import com.solnovex.Branding.service.StockService;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/stocks")
public class StockController {
  /**
   * Injected by Spring through the field. Every handler below calls through it.
   */
  @Autowired
  private StockService stockService;

  /**
   * On success returns 201 with the model the service created. Any RuntimeException from the
   * service gives 500 with a null body, so the client receives no error detail.
   */
  @PostMapping("/create")
  public ResponseEntity<StockUpdateModel> createStock(@RequestBody StockUpdateRequest stockRequest) {
    try {
      System.err.println("sddfdv");
      StockUpdateModel createdStock = stockService.createStock(stockRequest);
      return new ResponseEntity<>(createdStock, HttpStatus.CREATED);
    } catch (RuntimeException e) {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
    }
  }

  /**
   * Returns 200 with the service's list. On RuntimeException the status is 500 and the body is
   * null instead of a list.
   */
  @GetMapping("/getall")
  public ResponseEntity<List<StockUpdateResponse>> getAllStocks() {
    try {
      List<StockUpdateResponse> stocks = stockService.getAllStocks();
      return ResponseEntity.ok(stocks);
    } catch (RuntimeException e) {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
    }
  }

  /**
   * Same shape as getAllStocks, but reads the service's updated-stock list.
   */
  @GetMapping("/getallupdatestock")
  public ResponseEntity<List<StockUpdateResponse>> getAllupdatedStocks() {
    try {
      List<StockUpdateResponse> stocks = stockService.getAllUpdatedStocks();
      return ResponseEntity.ok(stocks);
    } catch (RuntimeException e) {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
    }
  }

  /**
   * Spring binds the type query parameter to the TicketType enum before this method runs. A name
   * that matches no constant is rejected during binding and never reaches the try block. Unlike
   * the other handlers, this one throws ResponseStatusException instead of returning an entity,
   * and Spring turns that into the status. The StockNotFoundException catch must come before the
   * RuntimeException catch because it is a subclass; in the reverse order the narrower catch would
   * be unreachable and fail to compile.
   */
  @GetMapping("/gettype")
  public List<StockUpdateResponse> getStockByType(@RequestParam TicketType type) {
    try {
      return stockService.getStockByType(type);
    } catch (StockNotFoundException e) {
      throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Stock not found with type: " + type, e);
    } catch (RuntimeException e) {
      throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "Error retrieving stock: " + e.getMessage(),
          e);
    }
  }

  /**
   * Declared as ResponseEntity<?> so the body can be a StockModel on success or a plain error
   * string on failure.
   */
  @GetMapping("/get")
  public ResponseEntity<?> getStockById(@RequestParam Long id) {
    try {
      StockModel stock = stockService.getStockById(id);
      return ResponseEntity.ok(stock);
    } catch (StockNotFoundException e) {
      // Return a 404 response if the stock is not found
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Stock not found with ID: " + id);
    } catch (RuntimeException e) {
      // Handle other exceptions and return a 500 response
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Error retrieving stock: " + e.getMessage());
    }
  }

  /**
   * The service already builds the ResponseEntity, and the success path passes it through
   * unchanged, status included.
   */
  @GetMapping("/getupdatedstock")
  public ResponseEntity<?> getupdatedStockById(@RequestParam Long id) {
    try {
      return stockService.getUpdatedStockById(id);
    } catch (StockNotFoundException e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Stock not found with ID: " + id);
    } catch (RuntimeException e) {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Error retrieving stock: " + e.getMessage());
    }
  }

  /**
   * After the service deletes the stock, answers with status 204. A StockNotFoundException maps to
   * 404 with the id echoed in the text.
   */
  @DeleteMapping("/delete")
  public ResponseEntity<String> deleteStock(@RequestParam Long id) {
    try {
      stockService.deleteStock(id);
      return ResponseEntity.status(HttpStatus.NO_CONTENT).body("Stock deleted successfully.");
    } catch (StockNotFoundException e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Stock not found with ID: " + id);
    } catch (RuntimeException e) {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Error deleting stock: " + e.getMessage());
    }
  }

  /**
   * Catches Exception, so checked and runtime failures alike are reported as 404 with a fixed
   * text, and the cause is discarded.
   */
  @GetMapping("/getallcategory")
  public ResponseEntity<?> getAllCategory() {
    try {
      List<StockMainCategoryModel> categories = stockService.getAllCategory();
      return ResponseEntity.ok(categories);

    } catch (Exception e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Retreive error");
    }
  }

  @PostMapping("/addcategory")
  public ResponseEntity<?> addCategory(@RequestBody @Valid StockMainCategoryModel categoryModel) {
    try {
      List<StockMainCategoryModel> categories = stockService.addCategory(categoryModel);
      return ResponseEntity.ok(categories);
    } catch (Exception e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("ADD error");
    }
  }

  /**
   * Mirrors getAllCategory for subcategories: any exception yields 404 with a fixed text.
   */
  @GetMapping("/getallsubcategory")
  public ResponseEntity<?> getAllSubCategory() {
    try {
      List<StockSubCategory> categories = stockService.getAllSubCategory();
      return ResponseEntity.ok(categories);

    } catch (Exception e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Retreive error");
    }
  }

  /**
   * The body is validated before the call, and the response carries the full subcategory list
   * returned by the service.
   */
  @PostMapping("/addsubcategory")
  public ResponseEntity<?> addSubCategory(@RequestBody @Valid StockSubCategory categoryModel) {
    try {
      List<StockSubCategory> categories = stockService.addSubCategory(categoryModel);
      return ResponseEntity.ok(categories);
    } catch (Exception e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("ADD error");
    }
  }
  

  /**
   * Returns a list of stock responses for the given id. StockNotFoundException and other runtime
   * failures follow the same 404/500 split as getStockById.
   */
  @GetMapping("/getbyCustomerid")
  public ResponseEntity<?> getStocksBYId(@RequestParam Long id) {
    try {
      List<StockUpdateResponse> stock = stockService.getStocksBYId(id);
      return ResponseEntity.ok(stock);
    } catch (StockNotFoundException e) {
      // Return a 404 response if the stock is not found
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Stock not found with ID: " + id);
    } catch (RuntimeException e) {
      // Handle other exceptions and return a 500 response
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Error retrieving stock: " + e.getMessage());
    }
  }

  /**
   * An inner, non-static exception type, so creating one needs an enclosing StockController
   * instance. The handlers above catch it by type ahead of the broader RuntimeException.
   */
  public class StockNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public StockNotFoundException(String message) {
      super(message);
    }
  }
}
