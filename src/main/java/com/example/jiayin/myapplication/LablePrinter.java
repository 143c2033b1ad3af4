/*
 * Builds a label bitmap from a product's fields and sends it to the printer. print_smoke_info
 * picks one of three templates, first by user name and then by publicdata.htselect. Each template
 * method calls draw with either the box price and unit or the carton ones. draw reads only the
 * template asset's size and places the text at fractions of it. tspl packs the bitmap into a TSPL
 * job written through publicdata.mypHelper. A successful write also adds the copies to the stored
 * print counts before the handler is told.
 */
package com.example.jiayin.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Draws a label's text overlay for its template (the template itself is pre-printed on the label
 * stock) and prints it as a TSPL bitmap, 8 dots a millimetre. Posts 1111 to handler when the label
 * is sent, 3333 when the write fails.
 */
public class LablePrinter {
    public Handler handler;

    /**
     * The box label: the product's own price and unit, sized to the guyuan.png template.
     */
    public Bitmap Greatyulan(String price, String name, String chandi, String specification, String unit, String type,
                             String jiaoyou, String user, Context context, String code, String tiaoprice, String tiaounit) {
        return draw(context, "guyuan.png", price, unit, name, chandi, specification, type, jiaoyou, code);
    }

    public Bitmap ansunGreatyulan(String price, String name, String chandi, String specification, String unit, String type,
                                  String jiaoyou, String user, Context context, String code, String tiaoprice, String tiaounit) {
        return draw(context, "ansun.jpg", price, unit, name, chandi, specification, type, jiaoyou, code);
    }

    /** The carton (条) label: carton price and unit. */
    public Bitmap Greatyulantiao(String price, String name, String chandi, String specification, String unit, String type,
                                 String jiaoyou, String user, Context context, String code, String tiaoprice, String tiaounit) {
        return draw(context, "guyuantiao.png", tiaoprice, tiaounit, name, chandi, specification, type, jiaoyou, code);
    }

    /** A transparent bitmap the size of the template with the fields in black; the price only when printprice is 1. */
    private Bitmap draw(Context context, String template, String price, String unit, String name, String chandi,
                        String specification, String type, String jiaoyou, String code) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the template's pixels are never loaded. Its width and
        // height alone size the overlay.
        options.inJustDecodeBounds = true;
        try {
            InputStream in = context.getAssets().open(template);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset cannot be read, the sizes stay non-positive. The floor of 1 keeps
        // createBitmap from throwing and gives a blank 1x1 label.
        int w = Math.max(options.outWidth, 1), h = Math.max(options.outHeight, 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Sizes and positions are fractions of the template, so the layout scales with it. For
        // example, on a 400x240 template the name is 30 px high and drawn at (20, 43.2).
        paint.setTextSize(h / 8f);
        canvas.drawText(name, w * 0.05f, h * 0.18f, paint);
        paint.setTextSize(h / 14f);
        String[] lines = {"产地:" + chandi, "规格:" + specification, "类型:" + type, "焦油量:" + jiaoyou, code};
        for (int i = 0; i < lines.length; i++) {
            // Each line sits 0.14 of the height below the last, starting at 0.36: 0.36, 0.50,
            // 0.64, 0.78 and 0.92, with the code last.
            canvas.drawText(lines[i], w * 0.05f, h * (0.36f + i * 0.14f), paint);
        }
        // The price block is drawn only when printprice is 1, and printprice starts at 0.
        if (publicdata.printprice == 1) {
            paint.setTextSize(h / 4f);
            canvas.drawText(price, w * 0.55f, h * 0.6f, paint);
            paint.setTextSize(h / 12f);
            canvas.drawText("元/" + unit, w * 0.6f, h * 0.78f, paint);
        }
        return bitmap;
    }

    /** Prints count copies of the layout now chosen for this product through publicdata.mypHelper. */
    public void print_smoke_info(Context context, shangpin sp, int count, String userName) {
        Bitmap label;
        // This one user name always gets the ansun.jpg template, whatever htselect holds.
        if (userName.equals("zn0000014")) {
            label = ansunGreatyulan(sp.getPrice(), sp.getName(), sp.getMadeaddress(), sp.getSpecification(), sp.getUnit(),
                    sp.gettype(), sp.getjiaoyou(), userName, context, sp.getCode(), sp.gettiaoprice(), sp.gettiaounit());
        } else if (publicdata.htselect == 0) {
            label = Greatyulan(sp.getPrice(), sp.getName(), sp.getMadeaddress(), sp.getSpecification(), sp.getUnit(),
                    sp.gettype(), sp.getjiaoyou(), userName, context, sp.getCode(), sp.gettiaoprice(), sp.gettiaounit());
        } else {
            label = Greatyulantiao(sp.getPrice(), sp.getName(), sp.getMadeaddress(), sp.getSpecification(), sp.getUnit(),
                    sp.gettype(), sp.getjiaoyou(), userName, context, sp.getCode(), sp.gettiaoprice(), sp.gettiaounit());
        }
        // With no helper the write is skipped and 3333 is sent. The count is saved only after a
        // write that returned true.
        if (publicdata.mypHelper != null && publicdata.mypHelper.write(tspl(label, count))) {
            saveData.save_to_database(context, sp.getCode(), count);
            handler.obtainMessage(1111).sendToTarget();
        } else {
            handler.obtainMessage(3333).sendToTarget();
        }
    }

    /** TSPL job: a dark, opaque pixel is a dot, which BITMAP marks with a 0 bit. */
    static byte[] tspl(Bitmap label, int count) {
        // Each row is padded to whole bytes. A 203-pixel width gives (203+7)/8 = 26 bytes, and the
        // 5 padding bits are read as pixel 0, which is transparent and so not a dot.
        int w = label.getWidth(), h = label.getHeight(), rowBytes = (w + 7) / 8;
        byte[] raster = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < rowBytes * 8; x++) {
                int pixel = x < w ? label.getPixel(x, y) : 0;
                // A pixel is a dot only when it is mostly opaque and dark in red. The transparent
                // background and light pixels are left unprinted.
                boolean dot = Color.alpha(pixel) > 127 && Color.red(pixel) < 128;
                // The raster starts all zero, which means all dots. A set bit clears a dot, and
                // the leftmost pixel of each byte is its high bit, 0x80.
                if (!dot) raster[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        // Integer division by 8 turns pixels into millimetres and drops the remainder, so 400x240
        // px becomes 50 mm x 30 mm. BITMAP takes its width in bytes and its height in dots.
        String head = "SIZE " + w / 8 + " mm," + h / 8 + " mm\r\nGAP 2 mm,0 mm\r\nCLS\r\nBITMAP 0,0," + rowBytes + "," + h + ",0,";
        job.write(head.getBytes(), 0, head.length());
        job.write(raster, 0, raster.length);
        // PRINT 1,count prints one set with count copies.
        String tail = "\r\nPRINT 1," + count + "\r\n";
        job.write(tail.getBytes(), 0, tail.length());
        return job.toByteArray();
    }
}
