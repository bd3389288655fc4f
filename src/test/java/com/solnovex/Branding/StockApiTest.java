/*
 * Exercises the stock API end to end. Each test creates stock categories, takes goods in with
 * stockIn, and reads the running totals back through the stock and movement endpoints. Promotional
 * material is costed by unit price plus handling charges, while light boards and wall painting
 * take a lump amount. Category names are made with unique(), so each test's totals start from a
 * fresh category.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class StockApiTest extends ApiTestSupport {

	@Test
	void takesPromotionalMaterialInAtItsAveragePrice() {
		long banner = stockCategory("Banner " + unique(), "PROMOTIONAL_MATERIAL");
		// Stock-in cost is quantity times unit price plus handling: 100 × 10 + 50 = 1050. The
		// final price is 1050 / 100 = 10.5 per unit, and the movement records the change as the
		// signed text "+100".
		JsonNode first = stockIn("PROMOTIONAL_MATERIAL", banner, 100, Map.of("perunit_price", 10.0, "handlingcharges", 50.0));
		assertThat(first.get("balanceqnty").asInt()).isEqualTo(100);
		assertThat(first.get("stockamount").asDouble()).isEqualTo(1050.0);
		assertThat(first.get("finalprice").asDouble()).isEqualTo(10.5);
		assertThat(first.get("updatedQuantity").asText()).isEqualTo("+100");

		// A second stock-in of the same category adds to the same stock row. 1050 + 50 × 12 = 1650
		// over 150 units gives an average final price of 11.0, and the stockid matches the first
		// reply's.
		JsonNode second = stockIn("PROMOTIONAL_MATERIAL", banner, 50, Map.of("perunit_price", 12.0));
		assertThat(second.get("balanceqnty").asInt()).isEqualTo(150);
		assertThat(second.get("totalamount").asDouble()).isEqualTo(1650.0);
		assertThat(second.get("finalprice").asDouble()).isEqualTo(11.0);
		assertThat(second.get("stockid").asLong()).isEqualTo(first.get("stockid").asLong());

		// The stock row itself must carry the same totals as the last movement reply.
		JsonNode stock = get("/api/stocks/get?id=" + first.get("stockid").asLong(), null).json();
		assertThat(stock.get("totalunits").asInt()).isEqualTo(150);
		assertThat(stock.get("finalprice").asDouble()).isEqualTo(11.0);
		assertThat(stock.get("totalamount").asDouble()).isEqualTo(1650.0);
	}

	@Test
	void takesLightBoardsAndWallPaintingInByAmountAndRefusesOtherTypes() {
		long board = stockCategory("Board " + unique(), "LIGHT_BOARD");
		// Light boards take the amount as given instead of a unit price, so 5000 + 1000 totals
		// 6000 over 20 + 5 units.
		stockIn("LIGHT_BOARD", board, 20, Map.of("stockamount", 5000.0, "customerid", 7));
		JsonNode boards = stockIn("LIGHT_BOARD", board, 5, Map.of("stockamount", 1000.0));
		assertThat(boards.get("balanceqnty").asInt()).isEqualTo(25);
		assertThat(boards.get("totalamount").asDouble()).isEqualTo(6000.0);
		assertThat(get("/api/stocks/get?id=" + boards.get("stockid").asLong(), null).json().get("totalunits").asInt()).isEqualTo(25);

		long wall = stockCategory("Wall " + unique(), "WALL_PAINTING");
		// With paintarea Customer the movement keeps customerid and drops mktgid. With Self,
		// below, it keeps mktgid and drops customerid, although both ids are sent each time.
		JsonNode forCustomer = stockIn("WALL_PAINTING", wall, 300, Map.of("stockamount", 9000.0, "paintarea", "Customer",
				"customerid", 7, "mktgid", 8));
		assertThat(forCustomer.get("customerid").asLong()).isEqualTo(7);
		assertThat(forCustomer.get("mktgid").isNull()).isTrue();
		JsonNode forMarketing = stockIn("WALL_PAINTING", wall, 100, Map.of("stockamount", 2000.0, "paintarea", "Self",
				"customerid", 7, "mktgid", 8));
		assertThat(forMarketing.get("mktgid").asLong()).isEqualTo(8);
		assertThat(forMarketing.get("customerid").isNull()).isTrue();
		// Both wall painting lots land in one stock row: 9000 + 2000 = 11000, over 300 + 100 = 400
		// units.
		assertThat(forMarketing.get("totalamount").asDouble()).isEqualTo(11000.0);
		assertThat(get("/api/stocks/get?id=" + forMarketing.get("stockid").asLong(), null).json().get("totalunits").asInt()).isEqualTo(400);

		// A stock type outside the three handled ones is answered with 201 and an empty body, and
		// the movement count taken here must be unchanged afterwards.
		long before = get("/api/stocks/getallupdatestock", null).json().size();
		Reply other = post("/api/stocks/create", Map.of("stocktype", "RETURN", "categoryid", wall, "newqnty", 1), null);
		assertThat(other.status()).isEqualTo(201);
		assertThat(other.body()).isNull();
		assertThat(get("/api/stocks/getallupdatestock", null).json()).hasSize((int) before);
	}

	@Test
	void listsStockAndItsMovementsAndDeletesAMovement() {
		String name = "Flag " + unique();
		long flag = stockCategory(name, "PROMOTIONAL_MATERIAL");
		long customer = 900000 + unique();
		// Two lots: 40 × 5 = 200 and 10 × 10 = 100, so the stock holds 50 units worth 300.
		JsonNode first = stockIn("PROMOTIONAL_MATERIAL", flag, 40, Map.of("perunit_price", 5.0));
		JsonNode second = stockIn("PROMOTIONAL_MATERIAL", flag, 10, Map.of("perunit_price", 10.0));
		long stockId = first.get("stockid").asLong();

		assertThat(get("/api/stocks/getall", null).json().findValuesAsText("categoryname")).contains(name);
		assertThat(get("/api/stocks/gettype?type=PROMOTIONAL_MATERIAL", null).json().findValuesAsText("category")).contains(name);
		assertThat(get("/api/stocks/getallupdatestock", null).json().findValuesAsText("sid"))
				.contains(first.get("sid").asText(), second.get("sid").asText());
		JsonNode movements = get("/api/stocks/getupdatedstock?id=" + stockId, null).json();
		// The summary keys end with a space and must be matched exactly. The first entry in data
		// is the newest movement.
		assertThat(movements.get("Total Stock Quantity ").asInt()).isEqualTo(50);
		assertThat(movements.get("Balance Stock Quantity ").asInt()).isEqualTo(50);
		assertThat(movements.get("data").get(0).get("sid").asLong()).isEqualTo(second.get("sid").asLong());
		long boards = stockCategory("Board " + unique(), "LIGHT_BOARD");
		// Only this board movement carries the customer id, so the customer lookup must return it
		// alone; the next board lot is taken in without one.
		JsonNode board = stockIn("LIGHT_BOARD", boards, 2, Map.of("stockamount", 800.0, "customerid", customer));
		assertThat(get("/api/stocks/getbyCustomerid?id=" + customer, null).json().findValuesAsText("sid"))
				.containsExactly(board.get("sid").asText());
		JsonNode moreBoards = stockIn("LIGHT_BOARD", boards, 3, Map.of("stockamount", 600.0));
		// Deleting a movement takes its units and amount back out of the stock row, leaving the
		// first board lot's 2 units and 800.
		assertThat(call(HttpMethod.DELETE, "/api/stocks/delete?id=" + moreBoards.get("sid").asLong(), null, null).status()).isEqualTo(204);
		JsonNode boardStock = get("/api/stocks/get?id=" + board.get("stockid").asLong(), null).json();
		assertThat(boardStock.get("totalunits").asInt()).isEqualTo(2);
		assertThat(boardStock.get("totalamount").asDouble()).isEqualTo(800.0);

		// Removing the 10-unit lot leaves 40 units worth 200, so the final price falls back to
		// 5.0. Adding 10 at 10 again gives 300 over 50 = 6.0.
		assertThat(call(HttpMethod.DELETE, "/api/stocks/delete?id=" + second.get("sid").asLong(), null, null).status()).isEqualTo(204);
		JsonNode stock = get("/api/stocks/get?id=" + stockId, null).json();
		assertThat(stock.get("totalunits").asInt()).isEqualTo(40);
		assertThat(stock.get("finalprice").asDouble()).isEqualTo(5.0);
		JsonNode again = stockIn("PROMOTIONAL_MATERIAL", flag, 10, Map.of("perunit_price", 10.0));
		assertThat(again.get("totalamount").asDouble()).isEqualTo(300.0);
		assertThat(again.get("finalprice").asDouble()).isEqualTo(6.0);

		// Taking in 60 at 10 raises the stock to 110 units worth 900. Deleting the 10-unit lot
		// worth 100 then leaves 100 units worth 800, a final price of 8.0.
		stockIn("PROMOTIONAL_MATERIAL", flag, 60, Map.of("perunit_price", 10.0));
		call(HttpMethod.DELETE, "/api/stocks/delete?id=" + again.get("sid").asLong(), null, null);
		stock = get("/api/stocks/get?id=" + stockId, null).json();
		assertThat(stock.get("totalunits").asInt()).isEqualTo(100);
		assertThat(stock.get("totalamount").asDouble()).isEqualTo(800.0);
		assertThat(stock.get("finalprice").asDouble()).isEqualTo(8.0);
	}

	@Test
	void refusesStockThatIsNotThereAndNamesAMissingCategoryUnknown() {
		// For unknown ids, reading or deleting a stock answers 500, while the movement list comes
		// back with empty data. Listing by the RETURN type also answers 500.
		assertThat(get("/api/stocks/get?id=999999", null).status()).isEqualTo(500);
		assertThat(call(HttpMethod.DELETE, "/api/stocks/delete?id=999999", null, null).status()).isEqualTo(500);
		assertThat(get("/api/stocks/getupdatedstock?id=999999", null).json().get("data")).isEmpty();
		assertThat(get("/api/stocks/gettype?type=RETURN", null).status()).isEqualTo(500);

		// The stock-in uses a category id for which no category was created here; the stock
		// listing then names that category Unknown.
		long stockId = stockIn("LIGHT_BOARD", 800000 + unique(), 1, Map.of("stockamount", 10.0)).get("stockid").asLong();
		JsonNode orphan = get("/api/stocks/getall", null).json().findParents("stockid").stream()
				.filter(stock -> stock.get("stockid").asLong() == stockId).findFirst().orElseThrow();
		assertThat(orphan.get("categoryname").asText()).isEqualTo("Unknown");
	}

	@Test
	void addsAndListsStockCategoriesAndSubcategoriesOnce() {
		String category = "Standee " + unique();
		// Adding the same category or subcategory name twice must leave one entry, and a blank or
		// empty name answers 404.
		stockCategory(category, "PROMOTIONAL_MATERIAL");
		stockCategory(category, "PROMOTIONAL_MATERIAL");
		assertThat(get("/api/stocks/getallcategory", null).json().findValuesAsText("category")).containsOnlyOnce(category);

		String subcategory = "Vinyl " + unique();
		post("/api/stocks/addsubcategory", Map.of("category", subcategory), null);
		post("/api/stocks/addsubcategory", Map.of("category", subcategory), null);
		assertThat(get("/api/stocks/getallsubcategory", null).json().findValuesAsText("category")).containsOnlyOnce(subcategory);

		assertThat(post("/api/stocks/addcategory", Map.of("category", " "), null).status()).isEqualTo(404);
		assertThat(post("/api/stocks/addsubcategory", Map.of("category", ""), null).status()).isEqualTo(404);
	}
}
