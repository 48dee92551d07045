/*
 * Part of the stand-in server (see StandInServer): help. The state's "helpArticles" hold the
 * articles of each topic (generalBillingHelp, televisionHelp, phoneHelp, internetHelp), top first;
 * each article's page is on this server at /mobile/help/<its id>. "privacyPolicy" is the text of
 * the privacy page, and "termsOfService" that of the terms page (/mobile/ipad/, the site's home).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

class HelpOperations implements Operations {

	/** How many articles a topic's top list holds. */
	private static final int TOP = 10;

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		JSONObject topics = server.state.getJSONObject("helpArticles");
		switch (operation) {
			case "get-static-help-articles-url": {
				JSONObject reply = StandInServer.ok("SUCCESS");
				for (Iterator<String> names = topics.keys(); names.hasNext(); ) {
					String topic = names.next();
					JSONArray articles = topics.getJSONArray(topic);
					JSONArray items = new JSONArray();
					for (int i = 0; i < articles.length() && i < TOP; i++) {
						items.put(item(server, articles.getJSONObject(i)));
					}
					reply.put(topic, new JSONObject().put("staticHelpItems", items));
				}
				return StandInServer.reply("getStaticHelpItemsRes", reply);
			}
			case "help-search-url":
				return StandInServer.reply("searchHelpRes", search(server, topics,
						request.getJSONObject("searchHelpReq").optString("searchString")));
			case "privacypolicy":
				return page("Privacy policy", server.state.getString("privacyPolicy"));
			case "ipad":
				return page("Terms of service", server.state.getString("termsOfService"));
			default:
				JSONObject article = article(topics, operation);
				return article == null ? null : page(article.getString("title"), article.getString("body"));
		}
	}

	/**
	 * The articles holding every word of the search text in their title or text; with none, the
	 * reply has no list.
	 */
	private static JSONObject search(StandInServer server, JSONObject topics, String text) throws Exception {
		Set<String> wanted = words(text);
		JSONArray items = new JSONArray();
		for (Iterator<String> names = topics.keys(); names.hasNext(); ) {
			String topic = names.next();
			JSONArray articles = topics.getJSONArray(topic);
			for (int i = 0; i < articles.length(); i++) {
				JSONObject article = articles.getJSONObject(i);
				if (!wanted.isEmpty() && words(article.getString("title") + " " + article.getString("body")).containsAll(wanted)) {
					items.put(item(server, article).put("ID", items.length() + 1).put("group", topic)
							.put("products", article.getString("category")).put("sortOrder", i + 1));
				}
			}
		}
		return items.length() == 0 ? StandInServer.ok("NO_RESULTS_FOUND") : StandInServer.ok("RESULTS_FOUND").put("helpItems", items);
	}

	private static Set<String> words(String text) {
		Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.US).split("[^a-z0-9]+")));
		words.remove("");
		return words;
	}

	private static JSONObject item(StandInServer server, JSONObject article) throws Exception {
		return new JSONObject().put("category", article.getString("category")).put("title", article.getString("title"))
				.put("helpPageURL", server.origin() + "/mobile/help/" + article.getString("id"));
	}

	private static JSONObject article(JSONObject topics, String id) throws Exception {
		for (Iterator<String> names = topics.keys(); names.hasNext(); ) {
			JSONArray articles = topics.getJSONArray(names.next());
			for (int i = 0; i < articles.length(); i++) {
				if (articles.getJSONObject(i).getString("id").equals(id)) {
					return articles.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static String page(String title, String text) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}
}
