/*
 * Describes one piece of viewable content: its metadata URL, an info block, a viewer config and an
 * ordered page list. Jackson can fill it through the annotated fields, or it can be built from and
 * written back to an org.json object. Parse failures are swallowed, so a partly filled object can
 * result.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentInfo {

	@com.fasterxml.jackson.annotation.JsonProperty("info")
	private ErrorResponse info;
	@com.fasterxml.jackson.annotation.JsonProperty("viewerConfig")
	private ViewerConfig viewerConfig;
	@com.fasterxml.jackson.annotation.JsonProperty("pages")
	private List<PageInfo> pages = new ArrayList();
	@com.fasterxml.jackson.annotation.JsonProperty("metadataUrl")
	private String metadataUrl;

	public ContentInfo() {
	}

	/**
	 * A missing pages array leaves the list empty. A page that fails to parse ends the loop,
	 * keeping the pages added before it.
	 */
	private void parsePages(JSONObject json) {
		try {
			JSONArray pageArray = json.getJSONArray("pages");
			for (int i = 0; i < pageArray.length(); i++) {
				PageInfo pageInfo = new PageInfo(pageArray.getJSONObject(i), true);
				this.pages.add(pageInfo);
			}
		} catch (NullPointerException | JSONException e) {
		}
	}

	/**
	 * A null entry in pages stops the loop, returning only the pages converted before it.
	 */
	private JSONArray buildPagesJson() {
		JSONArray pageArray = new JSONArray();
		try {
			for (PageInfo pageInfo : this.pages) {
				pageArray.put(pageInfo.parsePageInfoToJson());
			}
		} catch (NullPointerException e) {
		}
		return pageArray;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("metadataUrl", this.metadataUrl);
			json.put("info", this.info.toJson());
			json.put("viewerConfig", this.viewerConfig.toJson());
			json.put("pages", buildPagesJson());
		} catch (JSONException e) {
		}
		return json;
	}

	public ContentInfo(JSONObject json) {
		// Reads in order, and getString and getJSONObject throw on a missing key, so a missing
		// metadataUrl leaves info, viewerConfig and pages all unset.
		try {
			this.metadataUrl = json.getString("metadataUrl");
			this.info = new ErrorResponse(json.getJSONObject("info"));
			this.viewerConfig = new ViewerConfig(json.getJSONObject("viewerConfig"));
			parsePages(json);
		} catch (JSONException e) {
		}
	}

	public ErrorResponse getInfo() {
		return this.info;
	}

	public List<PageInfo> getPages() {
		return this.pages;
	}

	public String getMetadataUrl() {
		return this.metadataUrl;
	}

	public ViewerConfig getViewerConfig() {
		return this.viewerConfig;
	}

}
