package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * Purchase and payment endpoints over data/catalog.json (items, their prices and Google Play
 * product ids) and data/payment.json (web payment methods with their channels and tax,
 * magazine subscriptions, discount codes): an item's purchase options and a magazine's
 * subscription options, web prices and discounted cart prices, the can-purchase checks before
 * Google Play, web and carrier purchases, Google Play claims, carrier (AIS) charges confirmed by
 * OTP, and the purchase logs and support logs the app sends. The legacy JSON operations of the
 * carrier and checkout flows (line detection, package password, redeem, direct charge with OTP and
 * passkey, free checkout and web payment) answer inside the {"d": ...} wrapper their parsers read.
 *
 * <p>What the app sends is kept (records "purchase_logs", "support_logs", "purchases",
 * "carrier_transactions"), and a purchase that goes through adds the item to the user's library
 * in users.json (a buffet package's Play purchase: its plan, records "buffet_plans/{userId}"). The payment providers themselves can't be had, so they answer unpaid: a Google
 * Play claim is accepted only for a purchase token a test has put in the record list
 * "playstore_paid", and a carrier charge only for a phone number a test has put in
 * "carrier_lines"; the OTP of an accepted charge is what the operator would send by SMS, kept in
 * its "carrier_transactions" record, as is a package password in "carrier_passwords". The phone
 * has no carrier line on this host unless a test puts one in "carrier_detected", and a web
 * payment reserved by PayWithPaysbuyEx is paid on the checkout page (/CheckOutEx.aspx) only for
 * a reference a test has put in "web_paid".
 */
final class PaymentRoutes {

    private static final String DATA_FILE = "payment.json";

    private final JsonObject data;
    private final Random random = new Random();

    PaymentRoutes() {
        this.data = MiscData.load(DATA_FILE);
    }

    void register(BackendServer server) {
        server.route("GET", "/app/{app}/book/{code}/purchaseoptions", call -> options(call, call.param("code")));
        server.route("GET", "/app/{app}/audio/{code}/purchaseoptions", call -> options(call, call.param("code")));
        server.route("GET", "/app/{app}/skilllane/{code}/purchaseoptions", call -> options(call, call.param("code")));
        server.route("GET", "/app/{app}/magazine/{head}/issue/{code}/purchaseoptions", call -> options(call, call.param("code")));
        server.route("GET", "/app/{app}/magazine/{head}/subscription/purchaseoptions", this::subscriptionOptions);
        server.route("POST", "/app/{app}/user/{user}/purchaselog", call -> record(call, "purchase_logs"));
        server.route("POST", "/app/{app}/user/{user}/log", call -> record(call, "support_logs"));
        server.route("POST", "/app/{biz}/price/items", this::itemPrices);
        server.route("POST", "/app/{app}/price/discount", this::discount);
        server.route("POST", "/CanPurchaseProductGooglePlay", this::canPurchaseGooglePlay);
        server.route("POST", "/{service}/CanPurchaseProductGooglePlay", this::canPurchaseGooglePlay);
        server.route("GET", "/app/{app}/me/{user}/product/{code}/canpurchase", this::canPurchaseProduct);
        server.route("POST", "/app/{app}/me/{user}/googleplay/oneprice/prepare", this::prepareOnePrice);
        server.route("POST", "/app/{app}/me/{user}/skilllane/googleplay/oneprice/prepare", this::prepareOnePrice);
        server.route("GET", "/app/{app}/user/{user}/audio/{code}/canpurchase", this::canPurchaseAudio);
        server.route("POST", "/playstore/app/{app}/melnevex/{user}/claim", this::claimGooglePlay);
        server.route("POST", "/ais/app/{app}/purchase", this::carrierStatus);
        server.route("POST", "/ais/app/{app}/user/{user}/msisdn/{phone}/purchase", this::carrierCharge);
        server.route("POST", "/ais/app/{app}/transaction/{transaction}/otp", this::carrierConfirm);
        server.route("POST", "/ais/app/{app}/purchasableitems", this::purchasableItems);
        legacy(server, "MobileDetectClientInfo", this::detectMobile);
        legacy(server, "MobileRequestOnetimePassword", this::requestPassword);
        legacy(server, "RedeemProduct", this::redeem);
        legacy(server, "CheckOutFreeBooksEx", this::checkOutFree);
        legacy(server, "PayWithPaysbuyEx", this::payWithPaysbuy);
        server.route("GET", "/CheckOutEx.aspx", this::checkoutPage);
        legacy(server, "CheckNumber", call -> chargeable(localNumber(call))
                ? message(true, "NUMBER_OK", "") : message(false, "NUMBER_INVALID", "This number can't be charged."));
        legacy(server, "SendOTP", this::sendOtp);
        legacy(server, "GetPasskey", this::passkey);
        legacy(server, "ReservePurchase", call -> chargeWithPasskey(call, "contentId"));
        legacy(server, "PurchaseItem", call -> chargeWithPasskey(call, "transactionId"));
    }

    /**
     * A legacy JSON operation: POST {base}/{name}, where the base is the server root or a service
     * path of one or two segments ("/bookservice.asmx/", "/ais/directcharging.asmx/"), answered
     * inside the {"d": ...} wrapper its parsers read.
     */
    private static void legacy(BackendServer server, String name, BackendServer.Handler handler) {
        BackendServer.Handler answer = call -> {
            JsonObject wrapped = new JsonObject();
            wrapped.add("d", (JsonElement) handler.handle(call));
            return wrapped;
        };
        server.route("POST", "/" + name, answer);
        server.route("POST", "/{service}/" + name, answer);
        server.route("POST", "/{operator}/{service}/" + name, answer);
    }

    // ---- purchase options ----

    /**
     * The ways one item can be bought: free when the catalog says so, else its Google Play product
     * and one option per web payment method; testers (flag "d") also get the sandbox option.
     */
    private Object options(BackendServer.Call call, String code) {
        JsonObject item = item(call, code);
        JsonObject options = new JsonObject();
        JsonArray others = new JsonArray();
        if (Json.bool(item, "isFree")) {
            JsonObject free = new JsonObject();
            free.addProperty("title", "Free");
            free.addProperty("issueAmount", 1);
            free.addProperty("imageUrl", Json.string(item, "coverImageUrl"));
            free.addProperty("purchaseCode", code);
            options.add("free", free);
        } else {
            options.add("google", google(Json.string(item, "title"), Json.string(item, "googleProductId"),
                    Json.string(item, "coverImageUrl")));
            for (JsonElement method : data.getAsJsonArray("methods")) {
                others.add(other(method.getAsJsonObject(), code, Json.string(item, "title"), 1,
                        item.get("price").getAsFloat(), Json.string(item, "currency")));
            }
            if (isTester(call)) {
                JsonObject sandbox = new JsonObject();
                sandbox.addProperty("title", "Sandbox");
                sandbox.addProperty("issueAmount", 1);
                sandbox.addProperty("purchaseCode", code);
                sandbox.addProperty("promotionText", "Test purchase");
                options.add("sandbox", sandbox);
            }
        }
        options.add("others", others);
        return Json.envelope(options);
    }

    /** A magazine's subscriptions (payment.json), each as a Google Play product and per web method. */
    private Object subscriptionOptions(BackendServer.Call call) {
        String head = call.param("head");
        if (call.store().find("magazines", "headCode", head) == null) {
            throw new BackendServer.Failure(404, "NotFound", "No magazine " + head);
        }
        JsonArray google = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("subscriptions")) {
            JsonObject subscription = e.getAsJsonObject();
            if (!head.equals(Json.string(subscription, "headCode"))) continue;
            String title = Json.string(subscription, "title");
            google.add(google(title, Json.string(subscription, "googleProductId"), Json.string(subscription, "imageUrl")));
            for (JsonElement method : data.getAsJsonArray("methods")) {
                others.add(other(method.getAsJsonObject(), Json.string(subscription, "purchaseCode"), title,
                        Json.integer(subscription, "issueAmount", 1), subscription.get("price").getAsFloat(), "THB"));
            }
        }
        JsonObject options = new JsonObject();
        options.add("google", google);
        options.add("others", others);
        options.add("free", new JsonArray());
        options.add("sandbox", new JsonArray());
        options.add("googleOnePrice", new JsonArray());
        return Json.envelope(options);
    }

    private static JsonObject google(String title, String productId, String imageUrl) {
        JsonObject google = new JsonObject();
        google.addProperty("title", title);
        google.addProperty("productId", productId);
        google.addProperty("imageUrl", imageUrl);
        google.addProperty("promotionText", "");
        return google;
    }

    private static JsonObject other(JsonObject method, String purchaseCode, String title, int issueAmount,
                                    float price, String currency) {
        JsonObject other = new JsonObject();
        other.addProperty("title", title);
        other.add("imageUrl", method.get("imageUrl"));
        other.addProperty("purchaseCode", purchaseCode);
        other.addProperty("promotionText", Json.string(method, "title"));
        other.addProperty("currencyCode", currency);
        other.addProperty("issueAmount", issueAmount);
        other.add("method", method.get("method"));
        other.addProperty("price", price);
        other.addProperty("priceText", priceText(price, currency));
        JsonObject tax = new JsonObject();
        tax.add("taxPercent", method.get("taxPercent"));
        tax.add("message", method.get("taxMessage"));
        other.add("taxInclude", tax);
        other.add("channel", method.get("channels"));
        return other;
    }

    // ---- prices ----

    /** The web price of each product asked for (by code); unknown products are left out. */
    private Object itemPrices(BackendServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : bodyArray(call)) {
            String code = Json.string(e.getAsJsonObject(), "productId");
            JsonObject item = code == null ? null : call.store().find("items", "code", code);
            if (item == null) continue;
            float price = item.get("price").getAsFloat();
            JsonObject info = new JsonObject();
            info.addProperty("productCode", code);
            info.addProperty("purchaseCode", code);
            info.addProperty("price", Math.round(price));
            info.addProperty("priceText", priceText(price, Json.string(item, "currency")));
            info.add("currencyCode", item.get("currency"));
            out.add(info);
        }
        JsonObject list = new JsonObject();
        list.add("items", out);
        return Json.envelope(list);
    }

    /**
     * The cart group's price with the first known discount code applied to the items paid by one
     * of its methods; items paid otherwise are listed as exceptions at their full price.
     */
    private Object discount(BackendServer.Call call) {
        JsonObject body = call.json();
        JsonObject discount = null;
        JsonArray codes = body.getAsJsonArray("discountCodes");
        if (codes != null) {
            for (JsonElement code : codes) {
                for (JsonElement d : data.getAsJsonArray("discounts")) {
                    if (d.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.getAsString())) {
                        discount = d.getAsJsonObject();
                        break;
                    }
                }
                if (discount != null) break;
            }
        }
        JsonObject info = new JsonObject();
        if (discount == null) {
            info.addProperty("isSuccess", false);
            info.addProperty("message", "This discount code is not valid.");
            return Json.envelope(info);
        }
        int percent = discount.get("percent").getAsInt();
        JsonArray items = new JsonArray();
        JsonArray exceptions = new JsonArray();
        double original = 0;
        double total = 0;
        JsonArray bodyItems = body.getAsJsonArray("items");
        for (JsonElement e : bodyItems == null ? new JsonArray() : bodyItems) {
            JsonObject asked = e.getAsJsonObject();
            String purchaseCode = Json.string(asked, "purchaseCode");
            double price = priceOf(call, purchaseCode);
            String method = Json.string(asked, "paymentMethod");
            original += price;
            if (!contains(discount.getAsJsonArray("methods"), method)) {
                JsonObject exception = new JsonObject();
                exception.addProperty("purchaseCode", purchaseCode);
                exception.add("type", asked.get("type"));
                exception.addProperty("message", "The code does not apply to this payment method.");
                exception.addProperty("paymentMethod", method);
                exceptions.add(exception);
                total += price;
                continue;
            }
            double discounted = Math.round(price * (100 - percent)) / 100.0;
            JsonObject purchase = new JsonObject();
            purchase.addProperty("purchaseCode", purchaseCode);
            purchase.addProperty("productId", purchaseCode);
            purchase.add("type", asked.get("type"));
            purchase.addProperty("itemMessage", Json.string(discount, "message"));
            purchase.addProperty("paymentMethod", method);
            purchase.addProperty("originalPrice", price);
            purchase.addProperty("price", discounted);
            purchase.addProperty("discountPrice", Math.round((price - discounted) * 100) / 100.0);
            purchase.addProperty("currencyCode", "THB");
            items.add(purchase);
            total += discounted;
        }
        info.addProperty("isSuccess", true);
        info.addProperty("message", Json.string(discount, "message"));
        info.add("purchaseItems", items);
        info.add("exceptionItems", exceptions);
        info.addProperty("originalPrice", original);
        info.addProperty("price", total);
        info.addProperty("discountPrice", Math.round((original - total) * 100) / 100.0);
        info.addProperty("currencyCode", "THB");
        return Json.envelope(info);
    }

    // ---- can-purchase checks ----

    /** The store's check before Google Play: refused when the asking user already owns the product. */
    private Object canPurchaseGooglePlay(BackendServer.Call call) {
        JsonObject body = call.json();
        JsonObject context = body.getAsJsonObject("tokenContext");
        Integer userId = call.store().userOfAccessToken(Json.string(context, "TokenKey"));
        JsonObject info = new JsonObject();
        JsonObject item = call.store().find("items", "googleProductId", String.valueOf(Json.string(body, "purchaseCode")));
        if (userId == null) {
            info.addProperty("isSuccess", false);
            info.addProperty("message", "Please sign in to buy.");
        } else if (item == null) {
            info.addProperty("isSuccess", false);
            info.addProperty("message", "This product is not for sale.");
        } else if (owns(call, userId, Json.string(item, "code"))) {
            info.addProperty("isSuccess", false);
            info.addProperty("message", "already purchase");
        } else {
            info.addProperty("isSuccess", true);
            info.addProperty("message", "");
        }
        return Json.envelope(info);
    }

    /** The user-library check before a web or carrier purchase of an item or a subscription. */
    private Object canPurchaseProduct(BackendServer.Call call) {
        int userId = userParam(call);
        String code = call.param("code");
        JsonObject info = new JsonObject();
        if (priceOf(call, code) < 0) {
            info.addProperty("isSuccess", false);
            info.addProperty("message", "This product is not for sale.");
        } else if (owns(call, userId, code)) {
            info.addProperty("isSuccess", false);
            info.addProperty("message", "already purchase");
        } else {
            info.addProperty("isSuccess", true);
            info.addProperty("message", "");
        }
        return Json.envelope(info);
    }

    /** Prepares a one-price Google Play purchase of an issue: true when the user may buy it. */
    private Object prepareOnePrice(BackendServer.Call call) {
        String issueCode = Json.string(call.json(), "issueCode");
        item(call, issueCode);
        return Json.envelope(value(!owns(call, userParam(call), issueCode)));
    }

    private Object canPurchaseAudio(BackendServer.Call call) {
        String code = call.param("code");
        item(call, code);
        JsonObject info = new JsonObject();
        info.addProperty("canPurchase", !owns(call, userParam(call), code));
        return Json.envelope(info);
    }

    // ---- Google Play claim ----

    /**
     * Redeems a Google Play purchase: accepted only for a purchase token a test marked paid (the
     * store can't be asked), then the product's item joins the user's library, or for a buffet
     * package's product (playStorePackages) the user holds its plan for a month (records
     * "buffet_plans/{userId}", read by the package menu).
     */
    private Object claimGooglePlay(BackendServer.Call call) {
        int userId = userParam(call);
        JsonObject body = call.json();
        JsonObject purchaseData;
        try {
            purchaseData = JsonParser.parseString(String.valueOf(Json.string(body, "inAppPurchaseData"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BackendServer.Failure(400, "BadRequest", "inAppPurchaseData is not a purchase");
        }
        String token = Json.string(purchaseData, "purchaseToken");
        if (token == null || !contains(call.store().records("playstore_paid"), token)) {
            throw new BackendServer.Failure(402, "PaymentDeclined", "The store has no paid purchase for this receipt.");
        }
        JsonObject item = itemOfProduct(call, Json.string(body, "productId"), Json.string(purchaseData, "productId"));
        for (JsonElement e : data.getAsJsonArray("playStorePackages")) {
            JsonObject pack = e.getAsJsonObject();
            if (item != null || !Json.string(pack, "productId").equals(Json.string(purchaseData, "productId"))) continue;
            JsonObject plan = new JsonObject();
            plan.addProperty("userId", userId);
            plan.addProperty("packageId", Json.string(pack, "packageId"));
            plan.addProperty("until", java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).plusMonths(1).toInstant().toString());
            plan.addProperty("orderId", Json.string(purchaseData, "orderId"));
            call.store().records("buffet_plans/" + userId).add(plan);
            JsonObject details = new JsonObject();
            details.addProperty("kind", "androidpublisher#subscriptionPurchase");
            details.addProperty("autoRenewing", true);
            details.addProperty("initiationTimestampMsec", System.currentTimeMillis());
            return Json.envelope(details);
        }
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item for this product");
        addToLibrary(call, userId, Json.string(item, "code"), "googleplay", Json.string(purchaseData, "orderId"));
        JsonObject details = new JsonObject();
        details.addProperty("kind", "androidpublisher#productPurchase");
        details.addProperty("autoRenewing", false);
        details.addProperty("initiationTimestampMsec", System.currentTimeMillis());
        return Json.envelope(details);
    }

    /** The claim's product id is the type prefix and issue code, or for v3 claims the Play SKU. */
    private JsonObject itemOfProduct(BackendServer.Call call, String productId, String sku) {
        if (productId != null) {
            for (String prefix : new String[]{"book.", "audio-", "skilllane.skilllane-playstore."}) {
                if (productId.startsWith(prefix)) {
                    JsonObject item = call.store().find("items", "code", productId.substring(prefix.length()));
                    if (item != null) return item;
                }
            }
        }
        return sku == null ? null : call.store().find("items", "googleProductId", sku);
    }

    // ---- carrier billing (AIS) ----

    /** Status 2 asks the user's consent: a user who never paid by phone; 1 otherwise. */
    private Object carrierStatus(BackendServer.Call call) {
        Integer userId = call.store().userOfAccessToken(call.accessToken());
        if (userId == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
        boolean paidBefore = false;
        for (JsonElement e : call.store().records("carrier_transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userId").getAsInt() == userId && Json.bool(t, "confirmed")) paidBefore = true;
        }
        JsonObject status = new JsonObject();
        status.addProperty("status", paidBefore ? 1 : 2);
        return Json.envelope(status);
    }

    /**
     * Starts a charge to the phone: the operator sends an OTP to a number it can charge (a test's
     * "carrier_lines"); any other number is refused with an error answer (403).
     */
    private Object carrierCharge(BackendServer.Call call) {
        int userId = userParam(call);
        String phone = call.param("phone");
        String code = call.query("purchaseCode", null);
        JsonObject result = new JsonObject();
        if (code == null || priceOf(call, code) < 0) {
            throw new BackendServer.Failure(404, "NotFound", "No product " + code);
        }
        if (!chargeable(phone)) {
            // the operator refuses the line: an error answer, whose text the app's client shows as it is
            throw new BackendServer.Failure(403, "NumberRefused", "This number can't be charged.");
        }
        JsonObject transaction = new JsonObject();
        String id = UUID.randomUUID().toString();
        transaction.addProperty("transactionId", id);
        transaction.addProperty("userId", userId);
        transaction.addProperty("phone", phone);
        transaction.addProperty("purchaseCode", code);
        transaction.addProperty("otp", String.format(Locale.US, "%04d", random.nextInt(10000)));
        transaction.addProperty("confirmed", false);
        call.store().records("carrier_transactions").add(transaction);
        result.addProperty("isSuccess", true);
        result.addProperty("message", "An OTP was sent to " + phone + ".");
        result.addProperty("transactionId", id);
        return Json.envelope(result);
    }

    /** Confirms a charge with the OTP the operator sent; the item then joins the user's library. */
    private Object carrierConfirm(BackendServer.Call call) {
        JsonObject transaction = null;
        for (JsonElement e : call.store().records("carrier_transactions")) {
            if (call.param("transaction").equals(Json.string(e.getAsJsonObject(), "transactionId"))) {
                transaction = e.getAsJsonObject();
            }
        }
        if (transaction == null) throw new BackendServer.Failure(404, "NotFound", "No transaction " + call.param("transaction"));
        JsonObject result = new JsonObject();
        result.add("transactionId", transaction.get("transactionId"));
        if (Json.bool(transaction, "confirmed")) {
            result.addProperty("isSuccess", false);
            result.addProperty("message", "This transaction is already paid.");
        } else if (!Json.string(transaction, "otp").equals(Json.string(call.json(), "otp"))) {
            result.addProperty("isSuccess", false);
            result.addProperty("message", "The OTP is not correct.");
        } else {
            transaction.addProperty("confirmed", true);
            addToLibrary(call, transaction.get("userId").getAsInt(), Json.string(transaction, "purchaseCode"),
                    "carrier", Json.string(transaction, "transactionId"));
            result.addProperty("isSuccess", true);
            result.addProperty("message", "Payment complete.");
        }
        return Json.envelope(result);
    }

    /** The web price of each product code asked for; unknown codes are left out. */
    private Object purchasableItems(BackendServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : bodyArray(call)) {
            JsonObject item = call.store().find("items", "code", e.getAsString());
            if (item == null) continue;
            float price = item.get("price").getAsFloat();
            JsonObject info = new JsonObject();
            info.add("productCode", item.get("code"));
            info.add("purchaseCode", item.get("code"));
            info.add("description", item.get("title"));
            info.add("currencyCode", item.get("currency"));
            info.addProperty("price", price);
            info.addProperty("priceText", priceText(price, Json.string(item, "currency")));
            info.addProperty("promotionText", "");
            out.add(info);
        }
        JsonObject list = new JsonObject();
        list.add("items", out);
        return Json.envelope(list);
    }

    // ---- legacy carrier and checkout operations ----

    /** The phone's carrier line as the operator sees it: none on this host unless a test set one ("carrier_detected"). */
    private Object detectMobile(BackendServer.Call call) {
        JsonArray detected = call.store().records("carrier_detected");
        JsonObject info = new JsonObject();
        info.addProperty("IsSuccess", true);
        info.addProperty("Message", "");
        info.addProperty("MSISDN", detected.size() == 0 ? "" : detected.get(detected.size() - 1).getAsString());
        info.addProperty("Operator", detected.size() == 0 ? "" : "AIS");
        return info;
    }

    /** Sends a package password by SMS to a line the operator serves; kept in "carrier_passwords". */
    private Object requestPassword(BackendServer.Call call) {
        String phone = Json.string(call.json(), "phoneNumber");
        JsonObject result = new JsonObject();
        if (!chargeable(phone)) {
            result.addProperty("IsSuccess", false);
            result.addProperty("Message", "This number is not served by the operator.");
            return result;
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("phone", phone);
        sent.addProperty("password", String.format(Locale.US, "%06d", random.nextInt(1000000)));
        call.store().records("carrier_passwords").add(sent);
        result.addProperty("IsSuccess", true);
        result.addProperty("Message", "A password was sent to " + phone + ".");
        return result;
    }

    /**
     * Redeems a receipt: a package password the operator sent (AIS_F1), a carrier charge
     * "1.0;{msisdn};{otp}" confirmed with its OTP (AIS_Direct), or a promotion code
     * "1.0;{issueCode};{code}" (Redeem). Anything else is not redeemable.
     */
    private Object redeem(BackendServer.Call call) {
        JsonObject body = call.json();
        String receipt = new String(java.util.Base64.getDecoder().decode(String.valueOf(Json.string(body, "transactionReceipt"))),
                java.nio.charset.StandardCharsets.UTF_8);
        String type = String.valueOf(Json.string(body, "productType"));
        if (type.equals("Redeem")) {
            return redeemPromotionCode(call, receipt);
        }
        boolean redeemed = false;
        if (type.equals("AIS_Direct")) {
            String[] parts = receipt.split(";");
            for (JsonElement e : call.store().records("carrier_transactions")) {
                JsonObject t = e.getAsJsonObject();
                if (parts.length == 3 && parts[1].equals(Json.string(t, "phone")) && parts[2].equals(Json.string(t, "otp"))
                        && Json.bool(t, "charged") && !Json.bool(t, "redeemed")) {
                    t.addProperty("redeemed", true);
                    redeemed = true;
                }
            }
        } else {
            for (JsonElement e : call.store().records("carrier_passwords")) {
                JsonObject sent = e.getAsJsonObject();
                if (receipt.equals(Json.string(sent, "password")) && !Json.bool(sent, "redeemed")) {
                    sent.addProperty("redeemed", true);
                    redeemed = true;
                }
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("IsSuccess", redeemed);
        info.addProperty("Message", redeemed ? "Your purchase is complete." : "This code can't be redeemed.");
        return info;
    }

    /**
     * A promotion code of payment.json's promotionCodes, redeemed by the signed-in user once: its
     * item goes into the user's library. An unknown or already used code, or no signed-in user,
     * redeems nothing.
     */
    private Object redeemPromotionCode(BackendServer.Call call, String receipt) {
        String[] parts = receipt.split(";", -1);
        String code = parts.length == 3 ? parts[2].trim() : "";
        // The app sends the user's token in the body's token context.
        JsonObject context = call.json().getAsJsonObject("tokenContext");
        Integer userId = call.store().userOfAccessToken(context != null ? Json.string(context, "TokenKey") : call.accessToken());
        JsonObject promotion = null;
        for (JsonElement e : data.getAsJsonArray("promotionCodes")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) promotion = e.getAsJsonObject();
        }
        String message;
        boolean redeemed = false;
        if (userId == null) {
            message = "Sign in to redeem a code.";
        } else if (promotion == null) {
            message = "This code can't be redeemed.";
        } else {
            synchronized (call.store()) {
                for (JsonElement e : call.store().records("redeemed_codes")) {
                    JsonObject used = e.getAsJsonObject();
                    if (Json.string(used, "code").equals(Json.string(promotion, "code")) && used.get("userId").getAsInt() == userId) {
                        JsonObject info = new JsonObject();
                        info.addProperty("IsSuccess", false);
                        info.addProperty("Message", "This code was already used.");
                        return info;
                    }
                }
                JsonObject used = new JsonObject();
                used.addProperty("code", Json.string(promotion, "code"));
                used.addProperty("userId", userId);
                call.store().records("redeemed_codes").add(used);
            }
            addToLibrary(call, userId, Json.string(promotion, "itemCode"), "promotion", Json.string(promotion, "code"));
            redeemed = true;
            message = Json.string(promotion, "message");
        }
        JsonObject info = new JsonObject();
        info.addProperty("IsSuccess", redeemed);
        info.addProperty("Message", message);
        return info;
    }

    /** Starts a direct charge: the operator sends an OTP to a line it serves; the transaction id comes back. */
    private Object sendOtp(BackendServer.Call call) {
        String phone = localNumber(call);
        if (!chargeable(phone)) return message(false, "", "This number can't be charged.");
        JsonObject transaction = new JsonObject();
        String id = UUID.randomUUID().toString();
        transaction.addProperty("transactionId", id);
        transaction.addProperty("phone", phone);
        transaction.addProperty("otp", String.format(Locale.US, "%04d", random.nextInt(10000)));
        call.store().records("carrier_transactions").add(transaction);
        return message(true, "OTP_SENT", id);
    }

    /** Exchanges the transaction's OTP for a passkey that allows one charge. */
    private Object passkey(BackendServer.Call call) {
        JsonObject body = call.json();
        JsonObject transaction = transaction(call, Json.string(body, "transactionId"));
        if (transaction == null || !String.valueOf(Json.string(body, "oneTimePass")).equals(Json.string(transaction, "otp"))) {
            return message(false, "OTP_INVALID", "The OTP is not correct.");
        }
        String passkey = UUID.randomUUID().toString();
        transaction.addProperty("passkey", passkey);
        return message(true, "PASSKEY", passkey);
    }

    private Object chargeWithPasskey(BackendServer.Call call, String contentField) {
        JsonObject body = call.json();
        String passkey = Json.string(body, "passkey");
        for (JsonElement e : call.store().records("carrier_transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (passkey != null && passkey.equals(Json.string(t, "passkey")) && !Json.bool(t, "charged")) {
                t.addProperty("charged", true);
                t.add("content", body.get(contentField));
                return message(true, "CHARGED", "The charge is complete.");
            }
        }
        return message(false, "PASSKEY_INVALID", "The passkey is not valid.");
    }

    /** Checks out free items for the account: each free catalog item joins its library; anything priced refuses the checkout. */
    private Object checkOutFree(BackendServer.Call call) {
        JsonObject body = call.json();
        int userId;
        try {
            userId = Integer.parseInt(String.valueOf(Json.string(body, "accountName")));
        } catch (NumberFormatException e) {
            return paysbuy(false, "", "Unknown account.");
        }
        JsonArray items = body.getAsJsonArray("items");
        for (JsonElement e : items == null ? new JsonArray() : items) {
            JsonObject item = call.store().find("items", "code", String.valueOf(Json.string(e.getAsJsonObject(), "Code")));
            if (item == null || !Json.bool(item, "isFree")) return paysbuy(false, "", "Only free items can be checked out.");
        }
        String reference = UUID.randomUUID().toString();
        for (JsonElement e : items == null ? new JsonArray() : items) {
            addToLibrary(call, userId, Json.string(e.getAsJsonObject(), "Code"), "free", reference);
        }
        return paysbuy(true, reference, null);
    }

    /**
     * Reserves a web payment of the cart for the account: its reference opens the checkout page,
     * where the payment is made or not. An empty cart reserves nothing.
     */
    private Object payWithPaysbuy(BackendServer.Call call) {
        JsonObject body = call.json();
        JsonArray items = body.getAsJsonArray("items");
        if (items == null || items.size() == 0) return paysbuy(false, "", "The cart is empty.");
        String reference = UUID.randomUUID().toString();
        JsonObject payment = new JsonObject();
        payment.addProperty("reference", reference);
        payment.add("accountName", body.get("accountName"));
        payment.add("amount", body.get("amount"));
        payment.add("method", body.get("method"));
        payment.add("items", items);
        call.store().records("web_payments").add(payment);
        return paysbuy(true, reference, null);
    }

    /**
     * The checkout page of a reserved web payment: it sends the browser on to the callback address
     * with the outcome. The payment provider can't be had, so a payment is made only where a test
     * has put its reference in the record list "web_paid"; then its items join the account's
     * library. Any other payment ends unpaid.
     */
    private Object checkoutPage(BackendServer.Call call) {
        String reference = call.query("refid", "");
        String callback = call.query("callback", "");
        JsonObject payment = null;
        for (JsonElement e : call.store().records("web_payments")) {
            if (reference.equals(Json.string(e.getAsJsonObject(), "reference"))) payment = e.getAsJsonObject();
        }
        if (payment == null || callback.isEmpty()) throw new BackendServer.Failure(404, "NotFound", "No payment " + reference);
        boolean paid = contains(call.store().records("web_paid"), reference) && !Json.bool(payment, "paid");
        if (paid) {
            payment.addProperty("paid", true);
            int userId = Integer.parseInt(Json.string(payment, "accountName"));
            for (JsonElement e : payment.getAsJsonArray("items")) {
                addToLibrary(call, userId, Json.string(e.getAsJsonObject(), "Code"), "web", reference);
            }
        }
        return new BackendServer.Redirect(callback + "?result=" + (paid ? "success" : "fail")
                + "&message=" + (paid ? "Paid" : "Not+paid") + "&inv=" + reference);
    }

    private static JsonObject paysbuy(boolean success, String reference, String error) {
        JsonObject result = new JsonObject();
        result.addProperty("Success", success);
        result.addProperty("ReferencCode", reference);
        result.addProperty("ApproveCode", success ? reference : "");
        result.addProperty("ErrorMessage", error);
        return result;
    }

    private static JsonObject message(boolean success, String key, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("ResultCode", success ? 0 : 1);
        result.addProperty("MessageKey", key);
        result.addProperty("Message", message);
        return result;
    }

    /** The legacy operations send the number as "66" and the national number; the records keep "0...". */
    private static String localNumber(BackendServer.Call call) {
        String msisdn = String.valueOf(Json.string(call.json(), "msisdn"));
        return msisdn.startsWith("66") ? "0" + msisdn.substring(2) : msisdn;
    }

    private boolean chargeable(String phone) {
        return phone != null && contains(BackendServer.store().records("carrier_lines"), phone);
    }

    private static JsonObject transaction(BackendServer.Call call, String id) {
        for (JsonElement e : call.store().records("carrier_transactions")) {
            if (e.getAsJsonObject().get("transactionId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- records ----

    private Object record(BackendServer.Call call, String list) {
        JsonObject entry = call.json();
        entry.addProperty("userId", userParam(call));
        entry.addProperty("appCode", call.param("app"));
        call.store().records(list).add(entry);
        JsonObject status = new JsonObject();
        status.addProperty("isSuccess", true);
        status.addProperty("userMessage", "");
        return Json.envelope(status);
    }

    // ---- helpers ----

    private static JsonObject item(BackendServer.Call call, String code) {
        JsonObject item = code == null ? null : call.store().find("items", "code", code);
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + code);
        return item;
    }

    /** The price of an item or subscription by purchase code, or -1 when nothing is sold under it. */
    private double priceOf(BackendServer.Call call, String purchaseCode) {
        JsonObject item = purchaseCode == null ? null : call.store().find("items", "code", purchaseCode);
        if (item != null) return item.get("price").getAsDouble();
        JsonObject subscription = subscription(purchaseCode);
        return subscription == null ? -1 : subscription.get("price").getAsDouble();
    }

    private JsonObject subscription(String purchaseCode) {
        for (JsonElement e : data.getAsJsonArray("subscriptions")) {
            if (e.getAsJsonObject().get("purchaseCode").getAsString().equals(purchaseCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user owns the code: an item in the library, or a subscription bought earlier. */
    private static boolean owns(BackendServer.Call call, int userId, String code) {
        JsonObject user = call.store().userById(userId);
        if (user == null) throw new BackendServer.Failure(404, "NotFound", "No user " + userId);
        JsonArray library = user.getAsJsonArray("library");
        return library != null && contains(library, code);
    }

    /** A paid purchase: kept in "purchases" and, for a catalog item, added to the user's library. */
    private static void addToLibrary(BackendServer.Call call, int userId, String code, String channel, String reference) {
        JsonObject user = call.store().userById(userId);
        if (user == null) throw new BackendServer.Failure(404, "NotFound", "No user " + userId);
        JsonObject purchase = new JsonObject();
        purchase.addProperty("userId", userId);
        purchase.addProperty("code", code);
        purchase.addProperty("channel", channel);
        purchase.addProperty("reference", reference);
        call.store().records("purchases").add(purchase);
        JsonArray library = user.getAsJsonArray("library");
        if (library == null) {
            library = new JsonArray();
            user.add("library", library);
        }
        if (call.store().find("items", "code", code) != null && !contains(library, code)) {
            synchronized (call.store()) {
                library.add(code);
            }
        }
    }

    private static boolean isTester(BackendServer.Call call) {
        Integer userId = call.store().userOfAccessToken(call.accessToken());
        JsonObject user = userId == null ? null : call.store().userById(userId);
        return user != null && String.valueOf(Json.string(user, "flags")).contains("d");
    }

    /** The user id of the path: a number, or a user key "me/{id}" whose id the route took. */
    private static int userParam(BackendServer.Call call) {
        try {
            return Integer.parseInt(call.param("user"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "BadRequest", "User " + call.param("user") + " is not a number");
        }
    }

    private static JsonObject value(boolean value) {
        JsonObject object = new JsonObject();
        object.addProperty("value", value);
        return object;
    }

    private static JsonArray bodyArray(BackendServer.Call call) {
        JsonElement body = call.jsonBody();
        if (!body.isJsonArray()) throw new BackendServer.Failure(400, "BadRequest", "Body is not a JSON list");
        return body.getAsJsonArray();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static String priceText(float price, String currency) {
        return String.format(Locale.US, "%.2f %s", price, currency == null ? "THB" : currency);
    }
}
