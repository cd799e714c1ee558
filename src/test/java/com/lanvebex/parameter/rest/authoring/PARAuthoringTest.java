/*
 * Drives the parameter authoring REST endpoints end to end over real HTTP. A Jetty server on a
 * free port hosts Jersey's servlet, which loads PARModeler as the JAX-RS application. Each test
 * sends requests through the shared client via send and parses the replies with Jakarta JSON. It
 * checks status codes, error texts and the values that a later GET returns. Request bodies come
 * from filling the CREATE and UPDATE templates with String.format and sometimes patching them with
 * replace. The server and base are static state, set once in startServer before any test and
 * cleared in stopServer after all of them.
 */
package com.lanvebex.parameter.rest.authoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.parameter.rest.util.PARModeler;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The endpoints of PARAuthoring over HTTP, with Jersey's servlet loading PARModeler in a Jetty
 * started here, on the stand-ins' seed data (README). The delete test runs last: it removes the
 * seeded parameter that the read test reads.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PARAuthoringTest
{
	/**
	 * Id of a parameter that already exists when the tests start, aggregated under SEED_PARENT; it
	 * is put directly into the request path.
	 */
	private static final String SEED_PARAM = "seed-param-1";
	/**
	 * Id of an existing parent; a created parameter is aggregated under whatever id fills CREATE's
	 * first placeholder, so an empty one makes the create fail.
	 */
	private static final String SEED_PARENT = "seed-parent-1";

	// a LengthParameter in mm: parent id and value to fill in
	private static final String CREATE = "{\"attributes\":{\"parentid\":\"%s\",\"unit\":\"mm\",\"autoname\":true,\"name\":\"\",\"description\":\"Bolt\"},"
			+ "\"title\":\"Bolt length\",\"valuationtype\":\"1\",\"dimension\":\"LengthParameter\","
			+ "\"values\":{\"value\":\"%s\",\"minvalue\":\"10\",\"mininclus\":true,\"maxvalue\":\"50\",\"maxinclus\":false,\"valuesvalue\":[\"20\",\"25\"],"
			+ "\"mintolerance\":\"0.1\",\"maxtolerance\":\"0.2\",\"minprecision\":\"0.01\",\"maxprecision\":\"0.02\"},"
			+ "\"objectif\":{\"function\":\"Objectif\",\"objectiftype\":\"Maximize\",\"objectifprobability\":\"0.9\",\"objectifprobabilityunit\":\"\","
			+ "\"objectifconfidence\":\"0.95\",\"objectifconfidenceunit\":\"\",\"priority\":\"2\"}}";

	// title, value, range and values to fill in
	private static final String UPDATE = "{\"title\":\"%s\",\"valuationtype\":\"1\",\"dimension\":\"LengthParameter\","
			+ "\"attributes\":{\"unit\":{\"value\":\"mm\"},\"description\":\"Longer bolt\",\"owner\":\"bob\"},"
			+ "\"values\":{\"value\":\"%s\",\"minvalue\":\"%s\",\"mininclus\":true,\"maxvalue\":\"%s\",\"maxinclus\":true,\"valuesvalue\":%s,"
			+ "\"mintolerance\":0.3,\"maxtolerance\":0.4,\"minprecision\":0.01,\"maxprecision\":0.02},"
			+ "\"objectif\":{\"function\":\"\",\"objectiftype\":\"\",\"objectifprobability\":\"\",\"objectifprobabilityunit\":\"\",\"objectifconfidence\":\"\",\"objectifconfidenceunit\":\"\"}}";

	/**
	 * Both are set only in startServer: base needs the port that Jetty chose, so it cannot be a
	 * constant.
	 */
	private static Server server;
	private static String base;
	private static final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void startServer() throws Exception
	{
		// Port 0 lets the system pick any free port, so the tests do not depend on a fixed port
		// being open.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		// Every path under /resources/parameter/ goes to Jersey; the authoring endpoints lie below
		// it, which is why base ends in /authoring.
		ServletHolder jersey = context.addServlet(ServletContainer.class, "/resources/parameter/*");
		// Jersey's servlet reads this init parameter to instantiate the named Application
		// subclass, which supplies the resources to serve.
		jersey.setInitParameter("jakarta.ws.rs.Application", PARModeler.class.getName());
		server.setHandler(context);
		server.start();
		// Resolving an absolute path replaces only the path of the server URI and keeps its
		// scheme, host and port; this works only after start, once the port is known.
		base = server.getURI().resolve("/resources/parameter/authoring").toString();
	}

	@AfterAll
	static void stopServer() throws Exception
	{
		server.stop();
	}

	/**
	 * Sends one request to base plus path and returns it without checking the status. A null body
	 * sends no content, though the JSON content type is still set. A null user leaves out the
	 * Authorization header; otherwise Basic credentials are built from the user and the fixed
	 * password secret.
	 */
	private static HttpResponse<String> send(String method, String path, String user, String body) throws Exception
	{
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		if (user != null)
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":secret").getBytes(StandardCharsets.UTF_8)));
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * GETs the parameter as alice and parses the body as an object without checking the status, so
	 * an error reply that is a JSON object parses too; callers check the fields they need.
	 */
	private static JsonObject read(String id) throws Exception
	{
		return Json.createReader(new StringReader(send("GET", "/" + id, "alice", null).body())).readObject();
	}

	@Test
	void createReturnsTheIdsAndReadsBackInTheDisplayUnit() throws Exception
	{
		// The value 25 lies inside [10, 50). The empty objective probability unit is replaced by s
		// so that the last assertion can see it read back.
		HttpResponse<String> created = send("POST", "", "alice", String.format(CREATE, SEED_PARENT, "25").replace("\"objectifprobabilityunit\":\"\"", "\"objectifprobabilityunit\":\"s\""));
		assertEquals(200, created.statusCode(), created.body());
		JsonObject ids = Json.createReader(new StringReader(created.body())).readObject();
		String id = ids.getString("objectid");
		// A new object's physicalid equals its objectid; relid, the id of the link to the parent,
		// must not be empty.
		assertEquals(id, ids.getString("physicalid"));
		assertFalse(ids.getString("relid").isEmpty());

		JsonObject read = read(id);
		assertEquals("Bolt length", read.getString("title"));
		assertEquals(SEED_PARENT, read.getJsonObject("attributes").getString("parentid"));
		assertEquals("mm", read.getJsonObject("attributes").getJsonObject("unit").getString("value"));
		assertEquals("alice", read.getJsonObject("attributes").getString("owner"));
		JsonObject values = read.getJsonObject("values");
		// The value comes back as the string of a double ("25.0") and maxinclus as the string
		// "false", while min, max and the tolerances are JSON numbers, so each check reads the
		// shape the reply uses.
		assertEquals("25.0", values.getString("value"));
		assertEquals(10.0, values.getJsonNumber("minvalue").doubleValue());
		assertEquals("false", values.getString("maxinclus"));
		assertEquals(50.0, values.getJsonNumber("maxvalue").doubleValue());
		// The values list reads back in the order it was sent, with each item as the string of a
		// double.
		assertEquals("[\"20.0\",\"25.0\"]", values.getJsonArray("valuesvalue").toString());
		assertEquals(0.2, values.getJsonNumber("maxtolerance").doubleValue());
		assertEquals("Maximize", read.getJsonObject("objectif").getString("objectiftype"));
		assertEquals("0.95", read.getJsonObject("objectif").getString("objectifconfidence"));
		assertEquals("s", read.getJsonObject("objectif").getString("objectifprobabilityunit"));
	}

	@Test
	void createFailsWithoutParentOrWithAValueOutsideTheRange() throws Exception
	{
		// An empty parent id is refused with a plain-text body, not JSON, so it is compared whole.
		HttpResponse<String> noParent = send("POST", "", "alice", String.format(CREATE, "", "25"));
		assertEquals(500, noParent.statusCode());
		assertEquals("No parent id no possible aggregation", noParent.body());

		// 60 lies above the exclusive max of 50, so the range check fails. The JSON reply still
		// names the object id, which the next steps use.
		HttpResponse<String> outside = send("POST", "", "alice", String.format(CREATE, SEED_PARENT, "60"));
		assertEquals(500, outside.statusCode());
		JsonObject failed = Json.createReader(new StringReader(outside.body())).readObject();
		assertEquals("param  init range failed", failed.getString("errors"));
		// The failed create leaves no readable parameter at that id, so GET gives 500.
		assertEquals(500, send("GET", "/" + failed.getString("objectid"), "alice", null).statusCode());
	}

	@Test
	void readGivesTheSeededParameter() throws Exception
	{
		HttpResponse<String> response = send("GET", "/" + SEED_PARAM, "alice", null);
		assertEquals(200, response.statusCode(), response.body());
		JsonObject read = Json.createReader(new StringReader(response.body())).readObject();
		assertEquals("Ratio", read.getString("title"));
		// dimensionnls holds the display name of the dimension: Real for the seeded RealParameter.
		assertEquals("Real", read.getString("dimensionnls"));
		assertEquals(SEED_PARENT, read.getJsonObject("attributes").getString("parentid"));
		assertEquals("2.5", read.getJsonObject("values").getString("value"));
		assertEquals("true", read.getJsonObject("values").getString("mininclus"));
	}

	@Test
	void readFailsForAnUnknownIdOrWithoutBasicUser() throws Exception
	{
		// An unknown id and a request without credentials both give 500; only the body tells them
		// apart.
		HttpResponse<String> unknown = send("GET", "/no-such-id", "alice", null);
		assertEquals(500, unknown.statusCode());
		assertTrue(unknown.body().contains("\"status\":\"error\""), unknown.body());

		HttpResponse<String> anonymous = send("GET", "/" + SEED_PARAM, null, null);
		assertEquals(500, anonymous.statusCode());
		assertTrue(anonymous.body().contains("not authenticated"), anonymous.body());
	}

	@Test
	void updateChangesTitleValueRangeAndValuesButNotToAValueOutsideTheRange() throws Exception
	{
		// Works on a fresh parameter so the seeded one stays unchanged for the read test, whose
		// order relative to this one is not fixed.
		String id = Json.createReader(new StringReader(send("POST", "", "alice", String.format(CREATE, SEED_PARENT, "25")).body())).readObject().getString("objectid");

		// The range becomes [20, 80], both bounds inclusive, and the value becomes 40, inside it.
		// The owner bob in the attributes takes effect, although alice sends the request.
		HttpResponse<String> updated = send("PUT", "/" + id, "alice", String.format(UPDATE, "Long bolt", "40", "20", "80", "[30,40,45]"));
		assertEquals(200, updated.statusCode(), updated.body());
		JsonObject read = read(id);
		assertEquals("Long bolt", read.getString("title"));
		assertEquals("bob", read.getJsonObject("attributes").getString("owner"));
		JsonObject values = read.getJsonObject("values");
		assertEquals("40.0", values.getString("value"));
		assertEquals(20.0, values.getJsonNumber("minvalue").doubleValue());
		assertEquals(80.0, values.getJsonNumber("maxvalue").doubleValue());
		assertEquals("[\"30.0\",\"40.0\",\"45.0\"]", values.getJsonArray("valuesvalue").toString());

		// the inclusive flags and tolerances as strings, as read gives them; tolerances also with no value
		String asStrings = String.format(UPDATE, "Long bolt", "20", "20", "80", "[]").replace(":true", ":\"true\"").replace("0.3", "\"0.5\"");
		// 20 equals the inclusive min, so it is accepted. The replace calls turn both inclusive
		// flags into the strings "true" and mintolerance into the string "0.5"; the update must
		// accept these string forms.
		assertEquals(200, send("PUT", "/" + id, "alice", asStrings).statusCode());
		assertEquals("true", read(id).getJsonObject("values").getString("mininclus"));
		// An empty value with mintolerance 0.6 must still succeed; reading back 0.6 shows that the
		// rest of the update was applied.
		assertEquals(200, send("PUT", "/" + id, "alice", String.format(UPDATE, "Long bolt", "", "20", "80", "[]").replace("0.3", "0.6")).statusCode());
		assertEquals(0.6, read(id).getJsonObject("values").getJsonNumber("mintolerance").doubleValue());

		// 90 lies above the inclusive max of 80, so the valuation fails and the body says so.
		HttpResponse<String> outside = send("PUT", "/" + id, "alice", String.format(UPDATE, "Long bolt", "90", "20", "80", "[]"));
		assertEquals(500, outside.statusCode());
		assertTrue(outside.body().contains("param valuation failed"), outside.body());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void deleteRemovesTheUsageFirstThenTheParameter() throws Exception
	{
		// The first delete gives 204 but leaves the parameter readable (200); only the second
		// delete removes it, after which GET gives 500.
		assertEquals(204, send("PUT", "/delete?id=" + SEED_PARAM, "alice", null).statusCode());
		assertEquals(200, send("GET", "/" + SEED_PARAM, "alice", null).statusCode());
		assertEquals(204, send("PUT", "/delete?id=" + SEED_PARAM, "alice", null).statusCode());
		assertEquals(500, send("GET", "/" + SEED_PARAM, "alice", null).statusCode());
	}

	@Test
	void getDimensionsListsTheParameterTypesSortedByName() throws Exception
	{
		HttpResponse<String> response = send("GET", "/getdimensions", "alice", null);
		assertEquals(200, response.statusCode(), response.body());
		JsonArray dimensions = Json.createReader(new StringReader(response.body())).readArray();
		// Eight parameter types, sorted by display name: Angle is first and Real is at index 5.
		assertEquals(8, dimensions.size());
		assertEquals("{\"nls\":\"Angle\",\"value\":\"AngleParameter\"}", dimensions.get(0).toString());
		assertEquals("{\"nls\":\"Real\",\"value\":\"RealParameter\"}", dimensions.get(5).toString());
	}

	@Test
	void getUnitsGivesTheUnitsOfTheMagnitudeAndNoneWithoutOne() throws Exception
	{
		// MassParameter maps to the Mass magnitude. The reply gives the preferred unit and each
		// unit's display name and symbol. It is compared as exact text, so key and item order
		// matter.
		HttpResponse<String> response = send("POST", "/getunits", "alice", "{\"dimension\":\"MassParameter\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("{\"preferredunit\":{\"symbol\":\"kg\",\"name\":\"kg\"},\"units\":[{\"nls\":\"Kilogram\",\"value\":\"kg\"},{\"nls\":\"Gram\",\"value\":\"g\"}]}", response.body());

		// StringParameter has no magnitude, so the reply is an empty object rather than an error.
		HttpResponse<String> none = send("POST", "/getunits", "alice", "{\"dimension\":\"StringParameter\"}");
		assertEquals(200, none.statusCode(), none.body());
		assertEquals("{}", none.body());
	}

	@Test
	void getPreferredDimensionsNamesEachDimension() throws Exception
	{
		// The body is a semicolon-separated list, not JSON. Length is sent without the Parameter
		// suffix yet comes back as LengthParameter, while RealParameter is sent whole; the reply
		// keeps the input order.
		HttpResponse<String> response = send("POST", "/getpreferreddimensions", "alice", "Length;RealParameter");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("[{\"nls\":\"Length\",\"value\":\"LengthParameter\"},{\"nls\":\"Real\",\"value\":\"RealParameter\"}]", response.body());
	}
}
