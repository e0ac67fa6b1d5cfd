/*
 * Sends one GET and one form-encoded POST to the deployed servlet, and checks that each returns
 * 200. It also checks that the number of broker consumers with filter "neco" is the same after
 * both requests as before them. The count is read through the WildFly management API on port 9990.
 */
import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.jboss.as.controller.client.ModelControllerClient;
import org.jboss.dmr.ModelNode;
import org.junit.Test;

// Runs against the WildFly that the build starts with the war deployed.
public class SimpleServletIT {
	private static final String URL = "http://localhost:8080/simple-servlet/SimpleServlet";

	@Test
	public void getAndPostEachCloseTheReceiverTheyOpen() throws Exception {
		int before = necoConsumers();
		HttpClient http = HttpClient.newHttpClient();
		assertEquals(200, http.send(HttpRequest.newBuilder(URI.create(URL + "?a=1")).build(),
				HttpResponse.BodyHandlers.discarding()).statusCode());
		assertEquals(200, http.send(HttpRequest.newBuilder(URI.create(URL))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("a=1")).build(),
				HttpResponse.BodyHandlers.discarding()).statusCode());
		// An unchanged count means the two requests left no extra "neco" consumer behind.
		assertEquals(before, necoConsumers());
	}

	// Counts the broker's consumers whose filter is "neco".
	private static int necoConsumers() throws Exception {
		ModelNode op = new ModelNode();
		op.get("operation").set("list-all-consumers-as-json");
		op.get("address").add("subsystem", "messaging-activemq").add("server", "default");
		try (ModelControllerClient client = ModelControllerClient.Factory.create("localhost", 9990)) {
			ModelNode result = client.execute(op);
			// The whole response is the failure message, so an error outcome shows its details.
			assertEquals(result.toString(), "success", result.get("outcome").asString());
			// The limit of -1 keeps trailing empty pieces, so a match at the very end still
			// counts: two matches give three pieces, and the method returns 2.
			return result.get("result").asString().split("\"filter\":\"neco\"", -1).length - 1;
		}
	}
}
