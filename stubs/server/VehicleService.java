// Part of the replacement backend (stubs/server): the vehicle-info service that the app's vehicle
// feature calls (VehicleApi), which can't be had here. POST cnrd/bike/v1/staticdata takes the
// request of VehicleInfoRequest (typeId, hashedVin, typeKey, vin) and answers the VehicleInfoResponse
// of the type it resolves from the catalogue vehicles.json beside this file: by the 4-character type
// key, else the type id, else the type key that a VIN holds at its 4th to 7th characters. Its images
// (a colour tile and a side view per colour) are plain one-colour PNGs served at
// cnrd/bike/v1/images/<typeKey>/<view>/<colour index>.png.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class VehicleService {

    private final List<JsonObject> types = new ArrayList<>();
    /** When the catalogue was read: the images' lastModified, in seconds. */
    private final long loaded = System.currentTimeMillis() / 1000;

    VehicleService() throws IOException {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(BackendServer.dataFile("vehicles")), StandardCharsets.UTF_8)) {
            for (JsonElement type : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("types")) types.add(type.getAsJsonObject());
        }
    }

    /** Answers [path] below cnrd/bike/v1/: the vehicle's info, or null when an image was sent. */
    JsonObject answer(HttpExchange ex, String method, String path, String baseUrl, String body) throws IOException {
        if (ex.getRequestHeaders().getFirst("x-cd-apigw-key") == null) throw new BackendServer.HttpError(401, "missing api key");
        if (method.equals("POST") && path.equals("staticdata")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            String vin = text(request, "vin");
            JsonObject type = find("typeKey", text(request, "typeKey"));
            String typeId = text(request, "typeId");
            if (type == null && typeId != null && !typeId.equals("0")) type = find("typeId", typeId);
            if (type == null && vin != null && vin.length() == 17) type = find("typeKey", vin.substring(3, 7));
            if (type == null) throw new BackendServer.HttpError(404, "unknown vehicle");
            return response(type, vin, baseUrl);
        }
        String[] p = path.split("/");
        JsonObject type = method.equals("GET") && p.length == 4 && p[0].equals("images") ? find("typeKey", p[1]) : null;
        if (type != null) {
            JsonObject colours = type.getAsJsonObject("colors");
            List<String> codes = new ArrayList<>(colours.keySet());
            int index = Integer.parseInt(p[3].replace(".png", ""));
            if (index >= codes.size()) throw new BackendServer.HttpError(404, "no such image");
            image(ex, Color.decode(colours.get(codes.get(index)).getAsString()), p[2].equals("tile") ? 64 : 320);
            return null;
        }
        throw new BackendServer.HttpError(404, "not_found");
    }

    /**
     * POST cnrd/bike/v2/staticdata, the backend library's request (vehicleType, hashedVin, typeKey, vin, absType): every
     * type of the catalogue that its type key matches, else its vehicle type (the type id), else the type key in its VIN;
     * an empty list when none does.
     */
    JsonArray matches(HttpExchange ex, String body, String baseUrl) throws IOException {
        if (ex.getRequestHeaders().getFirst("x-cd-apigw-key") == null) throw new BackendServer.HttpError(401, "missing api key");
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String vin = text(request, "vin");
        List<JsonObject> found = all("typeKey", text(request, "typeKey"));
        if (found.isEmpty()) found = all("typeId", text(request, "vehicleType"));
        if (found.isEmpty() && vin != null && vin.length() == 17) found = all("typeKey", vin.substring(3, 7));
        JsonArray answer = new JsonArray();
        for (JsonObject type : found) answer.add(response(type, vin, baseUrl));
        return answer;
    }

    private List<JsonObject> all(String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        if (value != null && !value.isEmpty()) for (JsonObject type : types) if (value.equals(text(type, field))) found.add(type);
        return found;
    }

    private JsonObject response(JsonObject type, String vin, String baseUrl) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"typeId", "typeKey", "name", "model", "modelRange", "basicType", "variant", "category", "lonAccFactor", "hasSensorBox", "isElectricVehicle"}) {
            info.add(field, type.get(field));
        }
        JsonArray codes = new JsonArray();
        JsonArray tiles = new JsonArray();
        JsonArray sides = new JsonArray();
        int index = 0;
        for (Map.Entry<String, JsonElement> colour : type.getAsJsonObject("colors").entrySet()) {
            codes.add(colour.getKey());
            String images = baseUrl + "cnrd/bike/v1/images/" + text(type, "typeKey") + "/";
            tiles.add(image(colour.getKey(), images + "tile/" + index + ".png"));
            sides.add(image(colour.getKey(), images + "side/" + index + ".png"));
            index++;
        }
        info.add("availableColorCodes", codes);
        JsonObject images = new JsonObject();
        images.add("colorTiles", tiles);
        images.add("sideViews", sides);
        info.add("images", images);
        if (vin != null && vin.length() == 17) {
            info.addProperty("longVin", vin);
            info.addProperty("shortVin", vin.substring(10));
        }
        return info;
    }

    private JsonObject image(String colour, String url) {
        JsonObject image = new JsonObject();
        image.addProperty("colorCode", colour);
        image.addProperty("lastModified", loaded);
        image.addProperty("url", url);
        return image;
    }

    private JsonObject find(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject type : types) if (value.equals(text(type, field))) return type;
        return null;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void image(HttpExchange ex, Color colour, int width) throws IOException {
        BufferedImage image = new BufferedImage(width, width * 2 / 3, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
