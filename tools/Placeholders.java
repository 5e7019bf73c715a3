import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

/**
 * Writes placeholder PNGs into src/main/res/drawable-nodpi: the lookup tables, the frame masks and
 * their icons, the collage's two text states and the buttons that carry a word. Run once by hand
 * from the project root: java tools/Placeholders.java
 */
public class Placeholders {

    static final String DIR = "src/main/res/drawable-nodpi/";

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // the identity lookup table (red across a 64 px tile, green down it, blue by tile), each
        // mixed a quarter with a tint of its own (filters 8 to 20: purple, orange, sepia, yellow, darker,
        // teal, cooler, faded, lighter, magenta, pink, red, greener)
        String[] luts = {"pf2", "pf3", "pf6", "pf8", "pf10", "pf11", "pf12", "pf14", "pf17", "pf18", "pf24", "pf28", "pf32"};
        int[] tints = {0x8040C0, 0xFF8000, 0x704214, 0xFFE000, 0x000000, 0x008080, 0x0040FF, 0x808080, 0xFFFFFF,
                0xFF00FF, 0xFFA0C0, 0xFF2040, 0x00A000};
        for (int i = 0; i < luts.length; i++) {
            BufferedImage img = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 512; y++) {
                for (int x = 0; x < 512; x++) {
                    int[] c = {x % 64, y % 64, y / 64 * 8 + x / 64};
                    int rgb = 0;
                    for (int k = 0; k < 3; k++) {
                        rgb = rgb << 8 | (c[k] * 255 / 63 * 3 + (tints[i] >> 16 - 8 * k & 255)) / 4;
                    }
                    img.setRGB(x, y, rgb);
                }
            }
            lut(img, luts[i]);
        }
        // a frame's mask is its shape, opaque inside and clear outside; its icon is the same shape
        for (int i = 1; i <= 14; i++) {
            draw("s_frame" + i, 128, 128, frame(i), 0xFFFFFF, null);
            draw("s_frame" + i + "_icon", 48, 48, frame(i), 0xFFFFFF, null);
        }
        Shape circle = new Ellipse2D.Double(0, 0, 48, 48), square = new Rectangle2D.Double(0, 0, 48, 48);
        Shape wide = new RoundRectangle2D.Double(0, 0, 48, 48, 16, 32);
        draw("text_btn", 48, 48, circle, 0x6DC5F2, null);
        draw("text_add_btn", 48, 48, circle, 0xFFA726, null);
        draw("ic_back", 48, 48, circle, 0xF44336, "Back");
        draw("ic_baseline_arrow_back_24", 48, 48, circle, 0xFFFFFF, "Back");
        draw("ic_undo", 48, 48, circle, 0x4CAF50, "Undo");
        draw("ic_undo_1", 48, 48, circle, 0x616161, "Undo");
        draw("ic_redo", 48, 48, square, 0x4CAF50, "Redo");
        draw("ic_redo_1", 48, 48, square, 0x616161, "Redo");
        draw("ic_square", 48, 48, square, 0xFFFFFF, "Brush");
        draw("ic_circle", 48, 48, circle, 0xFFFFFF, "Brush");
        draw("ic_done", 48, 48, square, 0x4CAF50, "Save");
        draw("ic_up", 48, 48, square, 0xFFFFFF, "Tools");
        // drawn over the eraser's pattern preview (btn_bg's background), leaving its rim in sight
        draw("ic_background", 96, 32, new Rectangle2D.Double(2, 8, 44, 32), 0x3F51B5, "Background");
        draw("btn_keyboard", 96, 48, wide, 0xFFFFFF, "Keyboard");
        draw("btn_font_style", 96, 48, wide, 0xFFC107, "Font");
        draw("btn_font_color", 96, 48, wide, 0xFF4081, "Colour");
        draw("btn_font_adjust", 96, 48, wide, 0x9E9E9E, "Adjust");
    }

    /** Writes a table as a PNG whose rows are Sub filtered, as ImageIO leaves them unfiltered and 10 times larger. */
    static void lut(BufferedImage img, String name) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 512; y++) {
            raw.write(1);
            for (int x = 0; x < 512; x++) {
                for (int k = 16; k >= 0; k -= 8) {
                    raw.write((img.getRGB(x, y) >> k) - (x > 0 ? img.getRGB(x - 1, y) >> k : 0) & 255);
                }
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped, new Deflater(9))) {
            raw.writeTo(z);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(DIR + name + ".png"))) {
            out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(512).putInt(512).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
        }
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The shape of frame i, in a 48 x 48 square. */
    static Shape frame(int i) {
        return switch (i) {
            case 1 -> new Ellipse2D.Double(0, 0, 48, 48);
            case 2 -> new Ellipse2D.Double(0, 8, 48, 32);
            case 3 -> poly(4, 1, 0);
            case 4 -> poly(3, 1, 0);
            case 5 -> new RoundRectangle2D.Double(0, 0, 48, 48, 20, 20);
            case 6 -> poly(6, 1, 0);
            case 7 -> poly(5, 0.45, 0);
            case 8 -> poly(5, 1, 0);
            case 9 -> poly(8, 1, Math.PI / 8);
            case 10 -> union(new Rectangle2D.Double(16, 0, 16, 48), new Rectangle2D.Double(0, 16, 48, 16));
            case 11 -> new Ellipse2D.Double(8, 0, 32, 48);
            case 12 -> new Arc2D.Double(0, 12, 48, 48, 0, 180, Arc2D.PIE);
            case 13 -> poly(4, 0.4, 0);
            default -> union(union(new Ellipse2D.Double(2, 6, 24, 24), new Ellipse2D.Double(22, 6, 24, 24)), poly(3, 1, Math.PI));
        };
    }

    /** A regular polygon of n corners round the centre, a star if inner (its inner radius) is under 1. */
    static Shape poly(int n, double inner, double turn) {
        Path2D p = new Path2D.Double();
        int m = inner < 1 ? 2 * n : n;
        for (int k = 0; k < m; k++) {
            double r = k % 2 == 1 && inner < 1 ? 24 * inner : 24, a = turn + 2 * Math.PI * k / m;
            if (k == 0) {
                p.moveTo(24 + r * Math.sin(a), 24 - r * Math.cos(a));
            } else {
                p.lineTo(24 + r * Math.sin(a), 24 - r * Math.cos(a));
            }
        }
        p.closePath();
        return p;
    }

    static Shape union(Shape a, Shape b) {
        Area u = new Area(a);
        u.add(new Area(b));
        return u;
    }

    /** One solid shape, scaled from a 48 x 48 square to w x h, in colour rgb, with word (if any) on it. */
    static void draw(String name, int w, int h, Shape shape, int rgb, String word) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        g.scale(w / 48.0, h / 48.0);
        g.fill(shape);
        if (word != null) {
            g.setTransform(new AffineTransform());
            Color c = new Color(rgb);
            g.setColor(c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 140000 ? new Color(0x212121) : Color.WHITE);
            Font font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf"));
            float size = h / 2.5f;
            while (g.getFontMetrics(font.deriveFont(size)).stringWidth(word) > w * 0.86) {
                size -= 0.5f;
            }
            g.setFont(font.deriveFont(size));
            int width = g.getFontMetrics().stringWidth(word), ascent = g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent();
            g.drawString(word, (w - width) / 2f, (h + ascent) / 2f);
        }
        ImageIO.write(img, "png", new File(DIR + name + ".png"));
    }
}
