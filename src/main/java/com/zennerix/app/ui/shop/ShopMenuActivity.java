/*
 * Shows the shop's product list with a row of category chips above it, plus a bottom sheet for
 * adding or editing one product. onCreate wires the views and ends with loadProducts, which shows
 * a skeleton and hands the product response to ProductsLoadCallback. applyFilter copies the
 * entries matching selectedCategory from allProducts into filteredProducts and picks the empty
 * message, while rebuildCategoryChips redraws the chips from categories and allProducts;
 * selectedCategory is the filter state both read. Products are Gson JsonObjects read through
 * readString and readDouble, which fall back to empty or zero instead of throwing. uploadBitmap
 * may first request storage permission through requestPermissionLauncher before it uploads.
 */
package com.zennerix.app.ui.shop;

import app.net.ApiRequest;

import app.shop.callbacks.ShopClickListener;
import callbacks.ShopMenuClickListener;
import callbacks.ShopMenuResultCallback;
import callbacks.ProductSaveListener;
import callbacks.ProductsLoadCallback;
import callbacks.UploadCallback;

import app.sheet.SheetDialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import app.scroll.TypedAdapter;

import contract.ResultContract;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.ui.dispatch.BaseActivity;

import app.ui.util.UiHelper;

import java.util.Iterator;

import app.click.DismissHandler;

import app.support.EmojiUtils;
import app.support.PaymentSheet;
import app.support.ImageLoader;
import app.support.AnimUtil;
import support.SaveCompressedImageTask;

public class ShopMenuActivity extends BaseActivity {
    public static final int DEFAULT_MODE;
    public android.widget.TextView retryButton;
    /**
     * Every product as received; the chip counts and applyFilter both read from this list, never
     * from filteredProducts.
     */
    public final java.util.ArrayList allProducts = new java.util.ArrayList();
    /**
     * Subset of allProducts for selectedCategory, cleared and refilled on each applyFilter call.
     */
    public final java.util.ArrayList filteredProducts = new java.util.ArrayList();
    public final java.util.ArrayList menuItems = new java.util.ArrayList();
    /**
     * Category names for the chips and the base of the edit sheet's spinner options; only read in
     * this class.
     */
    public final java.util.ArrayList categories = new java.util.ArrayList();
    /**
     * Filter shared by the chips and applyFilter; a chip is drawn selected when its value equals
     * this string.
     */
    public String selectedCategory = "\u5168\u90e8";
    /**
     * Together with an empty allProducts, decides whether loadProducts shows the skeleton; nothing
     * in this class clears it.
     */
    public boolean firstLoad = true;
    public android.view.View categoryBar;
    public android.view.View loadingView;
    public android.view.View emptyView;
    public TextView emptyTitle;
    public TextView emptyHint;
    /**
     * Kept so onDestroy can cancel it and so loadProducts does not start a second animation.
     */
    public android.animation.ValueAnimator loadingAnimator;
    public TypedAdapter adapter;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Builds a fresh sheet on every call; a null originalProduct means adding, otherwise its
     * fields prefill the inputs, and the save listener receives all inputs together with
     * originalProduct.
     */
    public final void showEditDialog(final JsonObject originalProduct) {
        // Held in a field rather than a local so it outlives this method; each call replaces the
        // previous reference.
        editDialog = new SheetDialog(this);

        android.view.View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_edit_product, null);

        TextView title = (TextView) dialogView.findViewById(R.id.dialogTitle);
        title.setText(originalProduct == null ? "添加商品" : "编辑商品");

        final EditText nameInput = (EditText) dialogView.findViewById(R.id.productNameInput);
        final EditText priceInput = (EditText) dialogView.findViewById(R.id.productPriceInput);
        final EditText costInput = (EditText) dialogView.findViewById(R.id.productCostInput);
        final EditText descInput = (EditText) dialogView.findViewById(R.id.productDescInput);
        final Spinner categorySpinner = (Spinner) dialogView.findViewById(R.id.productCategorySpinner);
        productImage = (ImageView) dialogView.findViewById(R.id.productImage);
        changeImageButton = (TextView) dialogView.findViewById(R.id.changeImageButton);
        TextView saveButton = (TextView) dialogView.findViewById(R.id.saveButton);

        // A copy, so inserting the product's own category below leaves the shared categories list
        // unchanged.
        java.util.ArrayList categoryOptions = new java.util.ArrayList(categories);
        String originalCategory = originalProduct == null ? ""
                : readString("category", originalProduct);
        // A new product, or one without a category, starts at the first known category, or 招牌 when
        // none exist.
        if (originalCategory.isEmpty()) {
            originalCategory = categoryOptions.isEmpty() ? "招牌" : (String) categoryOptions.get(0);
        }
        // A category missing from the list is put first so the spinner can still show it; e.g.
        // categories [A, B] and product category C give options [C, A, B] with C selected at index
        // 0.
        if (!categoryOptions.contains(originalCategory)) {
            categoryOptions.add(0, originalCategory);
        }
        if (categoryOptions.isEmpty()) {
            categoryOptions.add("招牌");
        }

        ArrayAdapter categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryOptions);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        // Math.max turns a -1 from indexOf into the first entry.
        categorySpinner.setSelection(Math.max(0, categoryOptions.indexOf(originalCategory)));

        // Reset on every opening so an earlier sheet's image does not carry over; empty means no
        // image.
        imageUrl = originalProduct == null ? "" : readString("image", originalProduct);
        if (originalProduct != null) {
            nameInput.setText(readString("name", originalProduct));
            double price = readDouble("price", originalProduct);
            // A missing or zero price leaves the field blank, while cost is filled even when
            // readDouble returns 0.
            if (price > 0) {
                priceInput.setText(PaymentSheet.formatAmount(price));
            }
            costInput.setText(PaymentSheet.formatAmount(
                    readDouble("cost", originalProduct)));
            descInput.setText(readString("desc", originalProduct));
        }

        // With no image URL, the image view and button keep their inflated contents.
        if (!imageUrl.isEmpty()) {
            ImageLoader.load(imageUrl, productImage, 10.0F);
            changeImageButton.setText("更换图片");
        }

        // Each ShopMenuClickListener in this activity gets a different integer: 0 to 4 for the
        // screen buttons, 5 here.
        changeImageButton.setOnClickListener(new ShopMenuClickListener(this, 5));

        editDialog.setOnDismissListener(new DismissHandler(2, this));

        saveButton.setOnClickListener(new ProductSaveListener(this, nameInput, descInput, priceInput, costInput, saveButton, categorySpinner, originalProduct));

        editDialog.setContentView(dialogView);

        // ADJUST_RESIZE shrinks the window for the keyboard so the lower inputs and the save
        // button stay reachable; getWindow may return null, hence the check.
        if (editDialog.getWindow() != null) {
            editDialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        editDialog.show();
    }

    /**
     * Below Android Q without the storage permission, it keeps bmp and the button in fields and
     * launches the permission request instead of uploading; otherwise it disables the button,
     * shows a saving label and runs SaveCompressedImageTask with UploadCallback.
     */
    public final void uploadBitmap(Bitmap bmp, TextView saveButton) {
        // API 28及以下需要存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            pendingBitmap = bmp;
            pendingTextView = saveButton;
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        // Disabled before the task starts so a second tap cannot launch another upload meanwhile.
        saveButton.setEnabled(false);
        saveButton.setText("保存中…");
        Api.run(new SaveCompressedImageTask(12, this, bmp), new UploadCallback(this, saveButton));
    }

    /**
     * Rounds density times dp; at density 2.75, 12 dp gives 33 px and 6 dp gives 16.5, rounded to
     * 17.
     */
    public final int dpToPx(int dp) {
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }

    /**
     * A missing, JSON-null or unreadable field counts as on shelf, so a product is off shelf only
     * when the field reads as false.
     */
    public static boolean isOnShelf(JsonObject item) {
        try {
            if (item == null || !item.has("onShelf") || item.get("onShelf").isJsonNull()) {
                return true;
            }
            return item.get("onShelf").getAsBoolean();
        } catch (Exception ignored) {
            return true;
        }
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(this);
        setContentView(R.layout.activity_shop_menu);
        UiHelper.applyWindowInsets(this, findViewById(R.id.rootRoot), 8);
        UiHelper.setupBottomNav(this, 0);
        findViewById(R.id.backButton).setOnClickListener(new ShopMenuClickListener(this, 0));
        findViewById(R.id.addButton).setOnClickListener(new ShopMenuClickListener(this, 1));
        findViewById(R.id.genPosterButton).setOnClickListener(new ShopMenuClickListener(this, 2));
        categoryBar = findViewById(R.id.categoryBar);
        findViewById(R.id.clearCategoryButton).setOnClickListener(new ShopMenuClickListener(this, 3));
        EmojiUtils.setInlineIcon((TextView) findViewById(R.id.genPosterButton),
                R.drawable.ic_sparkles, 14);
        loadingView = findViewById(R.id.loadingView);
        emptyView = findViewById(R.id.emptyView);
        emptyTitle = (TextView) findViewById(R.id.emptyTitle);
        emptyHint = (TextView) findViewById(R.id.emptyHint);
        retryButton = (TextView) findViewById(R.id.retryButton);
        // The retry button is optional in the layout; every use of it in this class is
        // null-checked.
        if (retryButton != null) {
            retryButton.setOnClickListener(new ShopMenuClickListener(this, 4));
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView);
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        adapter = new TypedAdapter(this);
        rv.setAdapter(adapter);
        // Runs last because loadProducts touches emptyView and loadingView, which must already be
        // looked up above.
        loadProducts();
    }

    @Override
    public final void onDestroy() {
        // Cancelling keeps the skeleton animation from running past the activity's lifetime.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the skeleton only on a first load with no data, hides the empty state and retry
     * button, then sends the product request.
     */
    public final void loadProducts() {
        // 首次加载且无数据时显示骨架占位
        if (firstLoad && allProducts.isEmpty() && loadingView != null) {
            ((ViewGroup) loadingView).removeAllViews();
            ((ViewGroup) loadingView).addView(UiHelper.createCardList(this, 3));
            // Old placeholders were just removed before the three new cards went in, so repeated
            // calls do not stack lists; an existing animator is kept rather than started again.
            loadingView.setVisibility(View.VISIBLE);
            if (loadingAnimator == null) {
                loadingAnimator = AnimUtil.startLoadingAnimation(loadingView);
            }
        }
        emptyView.setVisibility(View.GONE);
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }
        // The response is handed to ProductsLoadCallback, which holds this activity.
        Api.run(new ApiRequest(24), new ProductsLoadCallback(this));
    }

    /**
     * Appends one chip; the label shows the count only when positive, e.g. A with 3 reads A 3 and
     * with 0 stays A, while value, not the label, is compared with selectedCategory and passed to
     * the click listener.
     */
    public final void addCategoryChip(int count, LinearLayout catBar, String category, final String value) {
        TextView tv = new TextView(this);
        tv.setText(count > 0 ? category + " " + count : category);
        tv.setTextSize(12);
        tv.setTypeface(null, android.graphics.Typeface.BOLD);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dpToPx(12), dpToPx(6), dpToPx(12), dpToPx(6));
        boolean selected = value.equals(selectedCategory);
        android.graphics.drawable.GradientDrawable badge = new android.graphics.drawable.GradientDrawable();
        // A radius far above half the chip height gives fully rounded ends.
        badge.setCornerRadius(dpToPx(999));
        // Unselected chips get a translucent black fill, selected ones the brand color with white
        // text.
        badge.setColor(selected ? this.getColor(R.color.brand) : 0x14000000);
        tv.setBackground(badge);
        tv.setTextColor(selected ? android.graphics.Color.WHITE : this.getColor(R.color.textPrimary));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.rightMargin = dpToPx(8);
        tv.setLayoutParams(lp);
        tv.setOnClickListener(new ShopClickListener(5, this, value));
        catBar.addView(tv);
    }

    /**
     * Does nothing unless categoryBar is a LinearLayout, which also covers null. Draws 全部 with the
     * total, then one chip per category, treating an empty product category as 招牌 as applyFilter
     * does; products in '', 招牌 and A with categories [招牌, A] give 全部 3, 招牌 2, A 1.
     */
    public final void rebuildCategoryChips() {
        if (!(categoryBar instanceof LinearLayout)) {
            return;
        }
        LinearLayout catBar = (LinearLayout) categoryBar;
        catBar.removeAllViews();
        addCategoryChip(allProducts.size(), catBar, "全部", "全部");
        for (Iterator itr = categories.iterator(); itr.hasNext(); ) {
            String category = (String) itr.next();
            // Recounted with a full pass over allProducts for each category.
            int count = 0;
            for (Iterator itp = allProducts.iterator(); itp.hasNext(); ) {
                JsonObject it = (JsonObject) itp.next();
                String productCategory = readString("category", it);
                if (productCategory.isEmpty()) {
                    productCategory = "招牌";
                }
                if (productCategory.equals(category)) {
                    count++;
                }
            }
            addCategoryChip(count, catBar, category, category);
        }
    }

    /**
     * Refills filteredProducts, with 全部 matching everything and an empty product category counting
     * as 招牌, then notifies the adapter and chooses the empty state.
     */
    public final void applyFilter() {
        filteredProducts.clear();
        for (Iterator iterator = allProducts.iterator(); iterator.hasNext(); ) {
            JsonObject product = (JsonObject) iterator.next();
            String category = readString("category", product);
            if (category.isEmpty()) {
                category = "招牌";
            }
            if ("全部".equals(selectedCategory) || category.equals(selectedCategory)) {
                filteredProducts.add(product);
            }
        }
        adapter.notifyDataSetChanged();
        // No products at all shows the general empty state without retry; products that exist but
        // none in this category get a category-specific message; otherwise the empty view is
        // hidden.
        if (allProducts.isEmpty()) {
            showEmptyState(false);
        } else if (filteredProducts.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            if (retryButton != null) {
                retryButton.setVisibility(View.GONE);
            }
            emptyTitle.setText("该分类暂无商品");
            emptyHint.setText("切换其他分类，或点「添加商品」归入这个分类");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * URL of the image in the open edit sheet; empty means none.
     */
    public String imageUrl = "";
    public TextView pendingTextView;
    public SheetDialog editDialog;
    public ImageView productImage;
    public TextView changeImageButton;
    /**
     * uploadBitmap keeps the bitmap and its button here while the storage permission request is
     * pending.
     */
    public Bitmap pendingBitmap;

    /**
     * Created as field initializers, so both launchers exist at construction, before onCreate;
     * each result goes to a ShopMenuResultCallback with its own integer.
     */
    public final ActivityResultLauncher pickImageLauncher = registerForResult(
            new ShopMenuResultCallback(this, 0), new ResultContract(0));

    public final ActivityResultLauncher requestPermissionLauncher = registerForResult(
            new ShopMenuResultCallback(this, 1), new ResultContract(1));


    /**
     * withError true shows the retry button with the failure text; false shows the no-products
     * text with retry hidden.
     */
    public final void showEmptyState(boolean withError) {
        emptyView.setVisibility(View.VISIBLE);
        if (retryButton != null) {
            retryButton.setVisibility(withError ? View.VISIBLE : View.GONE);
        }
        emptyTitle.setText(withError ? "加载失败" : "还没有商品");
        emptyHint.setText(withError ? "请检查网络后重试" : "点右上角「添加商品」，再生成商品海报");
    }

    /**
     * Returns 0 for a null object, a missing or JSON-null key, or a value Gson cannot read as a
     * number such as "abc", so a stored 0 and a missing value look the same.
     */
    public static double readDouble(String key, JsonObject obj) {
        try {
            if (obj == null || !obj.has(key) || obj.get(key).isJsonNull()) {
                return 0;
            }
            return obj.get(key).getAsDouble();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Same fallbacks with "" as the default; callers then treat empty as absent, e.g. an empty
     * category becomes 招牌.
     */
    public static String readString(String key, JsonObject obj) {
        try {
            return obj != null && obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }
}
