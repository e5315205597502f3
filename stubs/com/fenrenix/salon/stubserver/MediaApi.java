// Stand-in for the salon's backend API (not the real server): image endpoints (captcha picture, uploads, image by id).
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The image captcha of the sign-in service (a PNG of four digits, drawn without fonts), the avatar
 * upload, the base64 picture uploads of the community and the chat, and the images by id (uploads
 * as sent, seed image ids as a plain coloured square).
 */
final class MediaApi {

    /** Segments a..g of each digit, as bits 0..6. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private final Store store;

    MediaApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/fast/captcha", this::captcha);
        server.post("/salon/api/pub/up", this::upload);
        server.post("/salon/api/pub/upload", this::uploadBase64);
        server.get("/salon/api/pub/img/{id}", this::image);
        server.post("/bbs/multiUpload/upload", this::uploadBase64);
    }

    /** GET /api/fast/captcha?mobile=: a new captcha for the mobile, as a PNG; the text goes to the log. */
    private Reply captcha(Req req) throws IOException {
        String mobile = req.param("mobile", "");
        Store.checkMobile(mobile);
        String text = String.format("%04d", store.random.nextInt(10000));
        store.captchas.put(mobile, text);
        System.out.println("[salon stand-in API] image captcha for " + mobile + ": " + text);
        return Reply.bytes("image/png", png(drawDigits(text)));
    }

    /** POST(multipart) /api/pub/up, file part "bin": keeps the image; the app reads the top-level id. */
    private Reply upload(Req req) {
        byte[] image = req.files.get("bin");
        if (image == null || image.length == 0) {
            throw new Reply.Failure(400, "未收到图片");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("id", keep(image));
        return Reply.topLevel(fields, "上传成功");
    }

    /**
     * POST /api/pub/upload, bbs:/multiUpload/upload {bin: "b64,b64..."} (each image URL-encoded base64): keeps the images;
     * data{imgIds, narrowIds} in the order sent (the thumbnail is the image itself).
     */
    private Reply uploadBase64(Req req) throws IOException {
        JsonArray ids = new JsonArray();
        for (String part : req.param("bin", "").split(",")) {
            byte[] image = part.isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(URLDecoder.decode(part, "UTF-8"));
            if (image.length == 0) {
                throw new Reply.Failure(400, "未收到图片");
            }
            ids.add(keep(image));
        }
        JsonObject data = new JsonObject();
        data.add("imgIds", ids);
        data.add("narrowIds", ids.deepCopy());
        return Reply.ok(data, "上传成功");
    }

    private String keep(byte[] image) {
        String id = store.nextId("up");
        store.uploads.put(id, new Object[]{contentType(image), image});
        return id;
    }

    /** GET /api/pub/img/{id}: an uploaded image, else a plain square for a seed image id. */
    private Reply image(Req req) throws IOException {
        String id = req.param("id", "");
        Object[] upload = store.uploads.get(id);
        if (upload != null) {
            return Reply.bytes((String) upload[0], (byte[]) upload[1]);
        }
        BufferedImage square = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = square.createGraphics();
        g.setColor(new Color(0x808080 | (id.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return Reply.bytes("image/png", png(square));
    }

    private static String contentType(byte[] image) {
        if (image.length > 3 && (image[0] & 0xff) == 0x89 && image[1] == 'P') {
            return "image/png";
        }
        if (image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private BufferedImage drawDigits(String text) {
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xf2f2f2));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0xb0b0b0));
        for (int k = 0; k < 60; k++) {
            g.fillRect(store.random.nextInt(img.getWidth()), store.random.nextInt(img.getHeight()), 2, 2);
        }
        g.setColor(new Color(0x304070));
        for (int k = 0; k < text.length(); k++) {
            drawDigit(g, SEGMENTS[text.charAt(k) - '0'], 10 + k * 27, 8 + store.random.nextInt(6));
        }
        g.dispose();
        return img;
    }

    /** One seven-segment digit, 16 wide and 30 high, at x, y. */
    private static void drawDigit(Graphics2D g, int segments, int x, int y) {
        int w = 16;
        int h = 15;
        int t = 3;
        int[][] bars = {
                {x, y, w, t},                 // a top
                {x + w - t, y, t, h},         // b upper right
                {x + w - t, y + h, t, h},     // c lower right
                {x, y + 2 * h - t, w, t},     // d bottom
                {x, y + h, t, h},             // e lower left
                {x, y, t, h},                 // f upper left
                {x, y + h - t / 2, w, t},     // g middle
        };
        for (int s = 0; s < bars.length; s++) {
            if ((segments & (1 << s)) != 0) {
                g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
            }
        }
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
