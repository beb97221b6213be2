/*
 * Does one of two jobs, chosen by mode. Mode 0 calls Api.shopProfile() directly inside call() and
 * draws a 1080x1920 share poster: a coloured header with the shop name, a note and the opening
 * hours, then a price list of the given items, then a footer with the pickup address, the delivery
 * fee and two disclaimers. Any other mode returns Api.setSkillCats applied to the same list. For
 * mode 0 the list must hold JsonObject elements, because the drawing loop casts each one.
 */
package app.shop.callbacks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import app.support.PaymentSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PosterTask implements Callable {

    public final int mode;
    public final List shops;

    public PosterTask(ArrayList shops, int mode) {
        this.mode = mode;
        this.shops = shops;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int mode = this.mode;
        List list = this.shops;
        switch (mode) {
            case 0:
                JsonObject profile = null;
                // An exception from the profile request, or a reply without an object "profile",
                // leaves profile null, and the reads below then work on that null profile.
                try {
                    JsonObject res = Api.shopProfile();
                    if (res != null && res.has("profile") && res.get("profile").isJsonObject()) {
                        profile = res.getAsJsonObject("profile");
                    }
                } catch (Exception e) {
                }
                String name = ShopMenuActivity.readString("shopName", profile);
                // An empty shop name is replaced by a fixed default title so the header is never
                // blank.
                if (name.isEmpty()) name = "我的小店";
                // The fee stays at 2.0 when posterFee is absent or JSON null, or when getAsDouble
                // throws because the value is not a number.
                double feeSetting = 2.0;
                try {
                    if (profile != null && profile.has("posterFee") && !profile.get("posterFee").isJsonNull()) {
                        feeSetting = profile.get("posterFee").getAsDouble();
                    }
                } catch (Exception ignored) {}
                String openTime = ShopMenuActivity.readString("openTime", profile);
                String closeTime = ShopMenuActivity.readString("closeTime", profile);
                String address = ShopMenuActivity.readString("address", profile);
                Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                Paint headerPaint = new Paint(1);
                headerPaint.setShader(new LinearGradient(0, 0, 1080, 0, Color.parseColor("#FF009E7E"), Color.parseColor("#FF009E7E"), Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, 1080, 430, headerPaint);
                TextPaint textPaint = new TextPaint(1);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(76);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                // The name is cut to 920 px around the centre x=540, which leaves 80 px on each
                // side of the 1080 px canvas.
                canvas.drawText(TextUtils.ellipsize(name, textPaint, 920, TextUtils.TruncateAt.END).toString(), 540, 215, textPaint);
                textPaint.setTextSize(34);
                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setColor(0xE6FFFFFF);
                canvas.drawText("商品参考 · 商品款请与商家直接结算", 540, 300, textPaint);
                // The hours line is drawn when at least one time is set; if only one is set the
                // other side stays blank, for example "营业 09:00 - ".
                String opening = (openTime.isEmpty() && closeTime.isEmpty()) ? "" : "营业 " + openTime + " - " + closeTime;
                if (!opening.isEmpty()) {
                    textPaint.setTextSize(28);
                    canvas.drawText(opening, 540, 350, textPaint);
                }
                TextPaint nameTextPaint = new TextPaint(1);
                nameTextPaint.setColor(Color.parseColor("#FF1A1D29"));
                nameTextPaint.setTextSize(40);
                Paint priceTextPaint = new Paint(1);
                priceTextPaint.setColor(Color.parseColor("#FFF79009"));
                priceTextPaint.setTextSize(40);
                priceTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                priceTextPaint.setTextAlign(Paint.Align.RIGHT);
                Paint linePaint = new Paint();
                linePaint.setColor(Color.parseColor("#FFF6F7FB"));
                linePaint.setStrokeWidth(2);
                int topY = 500;
                int showCount = 0;
                // Each row takes 74 px (60 down to the divider, then a 14 px gap), starting at
                // y=500. A row is drawn only if it ends by y=1400, so at most 12 fit: the 12th
                // ends at 1388, and a 13th would end at 1462.
                for (JsonObject item : (List<JsonObject>) list) {
                    if (topY + 74 > 1400) {
                        break;
                    }
                    // Names are cut to 680 px from x=80. Prices are right-aligned at x=1000, so
                    // the two columns share one baseline, 48 px below the row top.
                    canvas.drawText(TextUtils.ellipsize(ShopMenuActivity.readString("name", item), nameTextPaint, 680, TextUtils.TruncateAt.END).toString(), 80, topY + 48, nameTextPaint);
                    canvas.drawText("¥" + PaymentSheet.formatAmount(ShopMenuActivity.readDouble("price", item)), 1000, topY + 48, priceTextPaint);
                    topY += 60;
                    canvas.drawLine(80, topY, 1000, topY, linePaint);
                    topY += 14;
                    showCount++;
                }
                // If rows were cut off, a smaller grey line under the last drawn row gives the
                // full item count.
                if (showCount < list.size()) {
                    nameTextPaint.setColor(Color.parseColor("#FF767E94"));
                    nameTextPaint.setTextSize(28);
                    canvas.drawText("… 共 " + list.size() + " 款商品，完整商品请查看群内图片", 80, topY + 44, nameTextPaint);
                }
                Paint footerPaint = new Paint(1);
                footerPaint.setColor(Color.parseColor("#FF767E94"));
                footerPaint.setTextSize(30);
                footerPaint.setTextAlign(Paint.Align.CENTER);
                // The address is measured with a TextPaint copy of the footer paint, so the 920 px
                // cut matches the drawn size; an empty address drops the pickup line.
                String footerLocation = address.isEmpty() ? "" : TextUtils.ellipsize(address, new TextPaint(footerPaint), 920, TextUtils.TruncateAt.END).toString();
                if (!footerLocation.isEmpty()) {
                    canvas.drawText("取货点 · " + footerLocation, 540, 1708, footerPaint);
                }
                // A fee of zero or less prints the "no extra delivery fee" text; any positive fee
                // is printed with its amount.
                String deliveryFee = feeSetting <= 0.0d ? "送到家不加配送费" : "送到家另收配送费 ¥" + PaymentSheet.formatAmount(feeSetting);
                footerPaint.setColor(Color.parseColor("#FF0C8A76"));
                footerPaint.setTextSize(30);
                canvas.drawText(deliveryFee, 540, 1760, footerPaint);
                footerPaint.setColor(Color.parseColor("#FF767E94"));
                footerPaint.setTextSize(28);
                canvas.drawText("商品与价格以门店实际为准", 540, 1810, footerPaint);
                footerPaint.setColor(Color.parseColor("#FF0C8A76"));
                footerPaint.setTextSize(24);
                canvas.drawText("示例配送仅提供配送服务，商品交易由商家与顾客自行完成", 540, 1860, footerPaint);
                return bitmap;
            default:
                return Api.setSkillCats(list);
        }
    }
}
