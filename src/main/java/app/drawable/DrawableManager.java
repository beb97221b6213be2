/*
 * Builds, caches and tints drawables by resource id for a given Context. getDrawable goes through
 * getDrawableInternal, which first checks once that vector drawables load. It then tries
 * loadDrawable, which either rebuilds a drawable from cached constant states keyed by asset cookie
 * and data, or builds a layered drawable through the delegate. If that gives nothing, it falls
 * back to DrawableResolver. The result is tinted from a per-Context ColorStateList cache, by
 * coloring the layers of certain layer drawables, or by a theme-color filter from
 * tintDrawableIfNeeded, with filters taken from a small static LRU cache. With no delegate set,
 * loadDrawable builds nothing new and tintDrawableIfNeeded applies no filter.
 */
package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.LruCache;
import android.util.TypedValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import app.ui.util.VectorCompatDrawable;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;
import app.res.DrawableResolver;
import tint.DrawableTint;

public final class DrawableManager {
	public static final PorterDuff.Mode DEFAULT_TINT_MODE;
	/**
	 * Shared by all instances and holds at most six filters, evicting the least recently used;
	 * keys are computed in getPorterDuffColorFilter.
	 */
	public static final ColorFilterLruCache colorFilterCache;
	/**
	 * Set lazily by getInstance under the class lock.
	 */
	public static DrawableManager instance;
	/**
	 * Supplies the layered drawables, tint lists and id arrays; while it is null, loadDrawable
	 * returns only cached drawables and tintDrawableIfNeeded returns false.
	 */
	public DrawableHooks delegate;
	/**
	 * Keyed weakly by Context, so a context's entries go away once it is collected; each
	 * LongSparseArray maps a key from loadDrawable to a WeakReference of a ConstantState.
	 */
	public final WeakHashMap<Context, LongSparseArray> drawableCache;
	/**
	 * Reused by loadDrawable for every lookup instead of allocating a TypedValue each time;
	 * created on first use.
	 */
	public TypedValue tmpValue;
	/**
	 * Set once the vector probe in getDrawableInternal passes, and reset to false if it fails, so
	 * the next call probes and throws again.
	 */
	public boolean vectorChecked;
	/**
	 * Created lazily when the first tint list is cached; maps each Context, held weakly, to its
	 * tint lists by resource id.
	 */
	public WeakHashMap<Context, SparseArrayCompat> tintLists;

	static {
		DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
		colorFilterCache = new ColorFilterLruCache(6);
	}

	/**
	 * Only drawableCache is allocated up front; tmpValue and tintLists are created on first use.
	 */
	public DrawableManager() {
		this.drawableCache = new WeakHashMap<Context, LongSparseArray>(0);
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create just one instance.
	 */
	public static synchronized DrawableManager getInstance() {
		if (instance == null) {
			instance = new DrawableManager();
		}

		return instance;
	}

	/**
	 * Returns a shared filter for this color and mode, building and caching one only on a miss, so
	 * repeated tints with the same pair reuse one object.
	 */
	public static synchronized PorterDuffColorFilter getPorterDuffColorFilter(final int tintColor,
			final PorterDuff.Mode mode) {
		final LruCache cache = DrawableManager.colorFilterCache;
		// The key is (tintColor + 31) * 31 plus the mode's hash; for tintColor 0 that is 961 plus
		// mode.hashCode().
		final int n = (tintColor + 31) * 31;
		PorterDuffColorFilter porterDuffColorFilter2;
		final PorterDuffColorFilter porterDuffColorFilter = porterDuffColorFilter2 = (PorterDuffColorFilter) cache.get(
				n + mode.hashCode());
		if (porterDuffColorFilter == null) {
			porterDuffColorFilter2 = new PorterDuffColorFilter(tintColor, mode);
			cache.put(n + mode.hashCode(), porterDuffColorFilter2);
		}
		return porterDuffColorFilter2;
	}

	/**
	 * Drawables without a ConstantState are skipped, because the cache can only rebuild a drawable
	 * from its state. The state is held weakly, so the cache never keeps it alive on its own. A
	 * later drawable with the same key replaces the earlier entry.
	 */
	public final synchronized void addDrawableToCache(final Context key, final long n, final Drawable drawable) {
		final Drawable.ConstantState constantState = drawable.getConstantState();
		if (constantState != null) {
			LongSparseArray entries = this.drawableCache.get(key);
			if (entries == null) {
				entries = new LongSparseArray();
				this.drawableCache.put(key, entries);
			}
			entries.put(n, new WeakReference<Drawable.ConstantState>(constantState));
		}
	}

	/**
	 * Gets a cache key from the resource's value and returns a fresh copy on a hit. Otherwise it
	 * builds one of the known layered drawables through the delegate and caches it. Any other id
	 * yields null, and getDrawableInternal then falls back to DrawableResolver.
	 */
	public final Drawable loadDrawable(final Context context, final int n) {
		if (this.tmpValue == null) {
			this.tmpValue = new TypedValue();
		}
		final TypedValue tmpValue = this.tmpValue;
		// References are resolved, so ids that resolve to the same final value share one key.
		context.getResources().getValue(n, tmpValue, true);
		// The cookie goes in the high 32 bits and data in the low ones; cookie 1 with data 5 gives
		// 0x100000005.
		final long n2 = (long) tmpValue.assetCookie << 32 | tmpValue.data;
		final Drawable cachedDrawable = this.getCachedDrawable(context, n2);
		if (cachedDrawable != null) {
			return cachedDrawable;
		}
		final DrawableHooks delegate = this.delegate;
		Drawable drawable;
		if (delegate == null) {
			drawable = null;
		} else if (n == 2131165241) {
			// Both layers come through getDrawable, so each is tinted and prepared on its own
			// before being stacked.
			drawable = new LayerDrawable(new Drawable[] { this.getDrawable(context, 2131165240),
					this.getDrawable(context, 2131165242) });
		} else if (n == 2131165276) {
			drawable = DrawableHooks.createLayeredDrawable(this, context, 2131099707);
		} else if (n == 2131165275) {
			drawable = DrawableHooks.createLayeredDrawable(this, context, 2131099708);
		} else {
			drawable = null;
			if (n == 2131165277) {
				drawable = DrawableHooks.createLayeredDrawable(this, context, 2131099709);
			}
		}
		if (drawable != null) {
			// Copies the resource's changing configurations onto the drawable before its state
			// goes into the cache, so the drawable reports which configuration changes invalidate
			// it.
			drawable.setChangingConfigurations(tmpValue.changingConfigurations);
			this.addDrawableToCache(context, n2, drawable);
		}
		return drawable;
	}

	/**
	 * Each hit builds a new Drawable from the cached state with this context's resources, so
	 * callers never share one Drawable object.
	 */
	public final synchronized Drawable getCachedDrawable(final Context context, final long n) {
		final LongSparseArray entries = this.drawableCache.get(context);
		if (entries == null) {
			return null;
		}
		final Reference reference = (WeakReference) entries.get(n, null);
		if (reference != null) {
			final Drawable.ConstantState constantState = (Drawable.ConstantState) reference.get();
			if (constantState != null) {
				return constantState.newDrawable(context.getResources());
			}
			// the state was collected: drop the stale entry
			entries.remove(n);
		}
		return null;
	}

	public final synchronized Drawable getDrawable(final Context context, final int n) {
		return this.getDrawableInternal(context, n, false);
	}

	/**
	 * With requireTint, the method returns null when tintDrawableIfNeeded applies no tint;
	 * getDrawable passes false, so it gets the drawable untinted instead.
	 */
	public final synchronized Drawable getDrawableInternal(final Context context, final int n,
			final boolean requireTint) {
		if (!this.vectorChecked) {
			// Set before the probe, so the nested getDrawable call, which re-enters this method,
			// skips the check instead of recursing.
			this.vectorChecked = true;
			final Drawable drawable = this.getDrawable(context, 2131165303);
			// The probe passes only for a VectorCompatDrawable or for the platform VectorDrawable,
			// matched by class name.
			if (drawable == null || (!(drawable instanceof VectorCompatDrawable) && !"android.graphics.drawable.VectorDrawable"
					.equals(drawable.getClass().getName()))) {
				this.vectorChecked = false;
				throw new IllegalStateException(
						"This app has been built with an incorrect configuration. Please configure your build for VectorDrawableCompat.");
			}
		}
		Drawable drawable2;
		// A null from loadDrawable (unknown id, no delegate, nothing cached) hands loading to
		// DrawableResolver.
		if ((drawable2 = this.loadDrawable(context, n)) == null) {
			drawable2 = DrawableResolver.load(context, n);
		}
		Drawable mutate = drawable2;
		tinting : {
			if (drawable2 != null) {
				final ColorStateList tintList = this.getTintList(context, n);
				if (tintList != null) {
					final int[] states = DrawableSupport.states;
					// mutate gives this drawable its own state, so the tint does not change other
					// drawables made from the same constant state.
					mutate = drawable2.mutate();
					DrawableTint.setTintList(mutate, tintList);
					PorterDuff.Mode tintMode = null;
					// Only id 2131165290, and only with a delegate, gets MULTIPLY; every other
					// tint list keeps the drawable's own tint mode.
					if (this.delegate != null && n == 2131165290) {
						tintMode = PorterDuff.Mode.MULTIPLY;
					}
					if (tintMode != null) {
						DrawableTint.setTintMode(mutate, tintMode);
					}
				} else {
					if (this.delegate != null) {
						// The cast requires this id to load as a LayerDrawable; each of three
						// layers gets its own theme color filter, and the break skips the generic
						// filter below.
						if (n == 2131165285) {
							final LayerDrawable layerDrawable = (LayerDrawable) drawable2;
							w(layerDrawable, android.R.id.background, ThemeColors.themeColor(context, 2130903289));
							w(layerDrawable, android.R.id.secondaryProgress, ThemeColors.themeColor(context, 2130903289));
							w(layerDrawable, android.R.id.progress, ThemeColors.themeColor(context, 2130903287));
							break tinting;
						}
						if (n == 2131165276 || n == 2131165275 || n == 2131165277) {
							final LayerDrawable layerDrawable = (LayerDrawable) drawable2;
							w(layerDrawable, android.R.id.background, ThemeColors.altThemeColor(context, 2130903289));
							w(layerDrawable, android.R.id.secondaryProgress, ThemeColors.themeColor(context, 2130903287));
							w(layerDrawable, android.R.id.progress, ThemeColors.themeColor(context, 2130903287));
							break tinting;
						}
					}
					// Reached when nothing above colored the drawable; with requireTint, a
					// drawable that gets no filter is dropped to null.
					if (!this.tintDrawableIfNeeded(context, n, drawable2) && requireTint) {
						mutate = null;
					}
				}
			}
		}
		if (mutate != null) {
			DrawableSupport.prepare(mutate);
		}
		return mutate;
	}

	/**
	 * Finds one layer by id and gives it a color filter of the given color in
	 * DrawableTintManager's default mode.
	 */
	private static void w(final LayerDrawable layerDrawable, final int layerId, final int color) {
		DrawableHooks.applyColorFilter(layerDrawable.findDrawableByLayerId(layerId), color,
				DrawableTintManager.defaultMode);
	}

	/**
	 * Checks the per-Context cache first and asks the delegate only on a miss; null results are
	 * not cached, so a missing tint list is requested again on every call.
	 */
	public final synchronized ColorStateList getTintList(final Context key, final int n) {
		ColorStateList colorStateList = null;
		if (this.tintLists != null) {
			final SparseArrayCompat cached = this.tintLists.get(key);
			if (cached != null) {
				colorStateList = (ColorStateList) cached.get(n, null);
			}
		}
		if (colorStateList == null) {
			ColorStateList created = null;
			if (this.delegate != null) {
				created = this.delegate.getTintList(key, n);
			}
			if (created != null) {
				if (this.tintLists == null) {
					this.tintLists = new WeakHashMap<Context, SparseArrayCompat>();
				}
				SparseArrayCompat lists = this.tintLists.get(key);
				if (lists == null) {
					lists = new SparseArrayCompat();
					this.tintLists.put(key, lists);
				}
				lists.put(n, created);
			}
			colorStateList = created;
		}
		return colorStateList;
	}

	/**
	 * Picks a theme color attribute and mode by which delegate id array holds n, tried in the
	 * order normal, activated, multiply, then two single ids; the first match wins. Returns true
	 * only when a filter was set.
	 */
	public final boolean tintDrawableIfNeeded(final Context context, final int n, final Drawable drawable) {
		final DrawableHooks delegate = this.delegate;
		boolean tinted = false;
		if (delegate != null) {
			PorterDuff.Mode mode = DrawableTintManager.defaultMode;
			int colorAttr;
			boolean hasColorAttr;
			int alpha;
			if (DrawableHooks.arrayContains(n, delegate.normalTintIds)) {
				colorAttr = 2130903289;
				hasColorAttr = true;
				alpha = -1;
			} else if (DrawableHooks.arrayContains(n, delegate.activatedTintIds)) {
				colorAttr = 2130903287;
				hasColorAttr = true;
				alpha = -1;
			} else if (DrawableHooks.arrayContains(n, delegate.multiplyTintIds)) {
				mode = PorterDuff.Mode.MULTIPLY;
				colorAttr = android.R.attr.colorBackground;
				hasColorAttr = true;
				alpha = -1;
			} else if (n == 2131165262) {
				// Math.round(40.8f) gives 41, and only this id gets that alpha.
				alpha = Math.round(40.8f);
				hasColorAttr = true;
				colorAttr = android.R.attr.colorForeground;
			} else {
				if (n != 2131165244) {
					// With no color attribute, no filter is set and the method returns false.
					colorAttr = 0;
					hasColorAttr = false;
				} else {
					colorAttr = android.R.attr.colorBackground;
					hasColorAttr = true;
				}
				alpha = -1;
			}
			if (hasColorAttr) {
				final int[] states = DrawableSupport.states;
				// Mutating first keeps the filter and alpha off other drawables that share this
				// state.
				final Drawable mutate = drawable.mutate();
				final int color = ThemeColors.themeColor(context, colorAttr);
				PorterDuffColorFilter porterDuffColorFilter;
				// Holds DrawableTintManager's class lock, while getPorterDuffColorFilter also
				// takes DrawableManager's class lock.
				synchronized (DrawableTintManager.class) {
					porterDuffColorFilter = getPorterDuffColorFilter(color, mode);
				}
				mutate.setColorFilter(porterDuffColorFilter);
				// -1 means the drawable keeps its own alpha.
				if (alpha != -1) {
					mutate.setAlpha(alpha);
				}
				tinted = true;
			}
		}
		return tinted;
	}
}
