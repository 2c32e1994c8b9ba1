package com.obrera.library.services.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.ItemWishList;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.services.Fonts;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

import rx.Observable;

/**
 * Needs API 19 because android.graphics.pdf.PdfDocument is not available before KitKat.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class WishListPdf {
    /**
     * These scratch rects are shared by drawBitmap, the header logo and link-text measuring. Their
     * contents only hold within a single drawing step.
     */
    private final Rect rectTemp = new Rect();
    private final Rect rectTemp2 = new Rect();
    /**
     * The link icon is drawn 14 units square on the page. Its bitmap is rendered at twice that (28
     * px) and scaled down.
     */
    private final int iconLinkSize = 14;
    private final Point page = new Point(595, 841);//A4 page: (210x297mm, 595x841px)
    private final float paddingRight = 12;
    /**
     * These are column widths, not x positions; right edges are found by summing them.
     */
    private final float[] tableColumns;
    private final String[] tableColumnTitles;
    private final PaintHelper helper;
    private final Bitmap logo;
    @Nullable
    private final Bitmap iconLink;
    private final String website;
    private final String textHeader;
    private final String textPageLastLine;
    private final String textFooterPaging;

    private final ItemManager itemManager;
    private final Formatter formatter;
    private final ItemWishList[] list;
    private final Rect boundsContent;

    public WishListPdf(Context context, ApplicationConfiguration configuration, @Nullable Drawable iconLink, ItemManager itemManager, Formatter formatter, ItemWishList[] list) {
        this.tableColumnTitles = new String[]{context.getString(R.string.pdf_wishlist_table_column_0), context.getString(R.string.pdf_wishlist_table_column_1), context.getString(R.string.pdf_wishlist_table_column_2)};
        this.website = context.getString(R.string.pdf_wishlist_link);
        final String title = context.getString(R.string.pdf_wishlist_title);
        // An empty title leaves the header text empty instead of formatting a header around
        // nothing. Likewise the last-line text is empty when no website link is set.
        this.textHeader = title.isEmpty() ? "" : context.getString(R.string.pdf_wishlist_header, title);
        this.textPageLastLine = !website.isEmpty() ? context.getString(R.string.pdf_wishlist_page_last_line, website) : "";
        this.textFooterPaging = context.getString(R.string.pdf_wishlist_footer_paging);

        // The content area is the page inset by 26 on each side: 543 x 789. It is also set as each
        // page's content rect, so the header and row coordinates below are relative to it.
        this.boundsContent = new Rect(0, 0, page.x, page.y);
        this.boundsContent.inset(26, 26);

        // With content width 543, column 0 gets 543 - 12 - 30 - 102 = 399, followed by 30 for the
        // count and 102 for the SKU.
        this.tableColumns = new float[]{boundsContent.width() - paddingRight - 30 - 102, 30, 102};
        this.itemManager = itemManager;
        this.formatter = formatter;
        this.list = list;
        // The logo is rasterised once at 758 x 256 and scaled into a 96 x 32 box in each page
        // header.
        this.logo = Image.INSTANCE.createBitmap(758, 256, Bitmap.Config.ARGB_8888);
        drawOntoBitmap(logo, ContextCompat.getDrawable(context, R.drawable.logo_pdf));

        // There is no link icon when none is supplied or links are disabled. A null iconLink makes
        // each row draw only its title, vertically centred, with no URL line.
        if (iconLink == null || !configuration.enableWishlistPdfLinks()) {
            this.iconLink = null;
        } else {
            this.iconLink = Image.INSTANCE.createBitmap(iconLinkSize * 2, iconLinkSize * 2, Bitmap.Config.ARGB_8888);
            drawOntoBitmap(this.iconLink, iconLink);
        }

        // These keys are the names that drawTextLine looks up; registering the same key twice
        // throws.
        this.helper = new PaintHelper(context)
                .addTextPaint("text_header", Fonts.Font.RobotoMedium, 10f)
                .addTextPaint("text_footer", Fonts.Font.RobotoRegular, 9f)
                .addTextPaint("text_table_header", Fonts.Font.RobotoLight, 12f)
                .addTextPaint("text", Fonts.Font.RobotoRegular, 11f)
                .addTextPaint("text_page_last_line", Fonts.Font.RobotoMedium, 8f);
    }

    /**
     * Lays out rows page by page. With a null document it only counts pages, adding one per page
     * start to pagesCount, and returns that count. With a document it draws, uses pagesCount as
     * the total in the footers, and returns it unchanged.
     */
    private int buildInternal(PdfDocument document, int pagesCount) throws Throwable {
        final Date now = new Date();
        final String dateString = formatter.date(now);
        final int lineHeight = 62;
        final int headerHeight = 96;
        final int headerTableHeight = 34;
        final int bottomHeight = 36;

        // pageBottom = 789 - 36 = 753. The break test adds bottomHeight again, so a row may not
        // end below 717.
        final int pageBottom = boundsContent.height() - bottomHeight;

        PdfDocument.Page page = null;
        Canvas canvas = null;
        int x = 0;
        int y = 0;
        int pageNumber = 1;

        for (int i = 0; i < list.length; i++) {

            // i == 0 forces the first page. After that a page breaks when the next row would pass
            // the limit. Rows start at y = 130 and step by 62, so y = 130 + 9 * 62 = 688 gives 688
            // + 62 + 36 > 753: each page holds nine rows.
            if (i == 0 || (y + lineHeight) + bottomHeight > pageBottom) {

                if (document == null) {
                    pagesCount++;
                } else {
                    // Closes the previous page first; on the first page, page is still null and
                    // finishPage ignores it.
                    finishPage(document, page);
                    page = createPage(document, pageNumber);
                    canvas = page.getCanvas();

                    createPageHeader(canvas, dateString);
                    createTableHeader(canvas, headerHeight, headerTableHeight);
                    pageNumber += 1;
                }

                // Rows start below the page header (96) and the table header (34), at 130.
                y = headerHeight + headerTableHeight;
            }

            if (document != null) {
                createTableRow(canvas, i, y, lineHeight, list[i]);
            }

            y += lineHeight;

            // The footer goes after the last row of the list or of the page. It uses the same
            // break test as the top of the loop, so it lands on the page that is about to close.
            if (document != null && (i == list.length - 1 || (y + lineHeight) + bottomHeight > pageBottom)) {
                // The last-line text sits 10 below the final row. The website and the current page
                // number with the total are placed bottom-left and bottom-right, 4 above the
                // content bottom.
                helper.drawTextLine(canvas, "text_page_last_line", x, y + 10, boundsContent.width(), 0, PaintHelper.TextAlignment.LeftTop, textPageLastLine);
                helper.drawTextLine(canvas, "text_footer", x, 0, boundsContent.width(), boundsContent.height() - 4, PaintHelper.TextAlignment.LeftBottom, website);
                helper.drawTextLine(canvas, "text_footer", x, 0, boundsContent.width(), boundsContent.height() - 4, PaintHelper.TextAlignment.RightBottom, String.format(Locale.getDefault(), textFooterPaging, page.getInfo().getPageNumber(), pagesCount));
            }
        }

        // Closes the final page. With an empty list no page is ever started, so the drawing pass
        // finishes no page and the counting pass returns its input of 0.
        finishPage(document, page);

        return pagesCount;
    }

    private PdfDocument.Page createPage(final PdfDocument document, final int pageNumber) {
        return document.startPage(new PdfDocument.PageInfo.Builder(page.x, page.y, pageNumber).setContentRect(boundsContent).create());
    }

    /**
     * Draws the logo into a 96 x 32 box at the top-left and the date right-aligned on baseline 33,
     * ending 12 short of the right edge. Then it draws a half-unit rule at 49.7 and the header
     * text from 56.25.
     */
    private void createPageHeader(final Canvas canvas, final String date) {
        rectTemp2.set(0, 0, logo.getWidth(), logo.getHeight());
        rectTemp.set(0, 1, 96, 33);
        canvas.drawBitmap(logo, rectTemp2, rectTemp, null);

        helper.drawTextLine(canvas, "text_header", 0f, 0f, boundsContent.width() - paddingRight, 33, PaintHelper.TextAlignment.RightBottom, date);

        drawSeparator(canvas, 49.7f, 0.5f);

        helper.drawTextLine(canvas, "text_header", 0f, 56.25f, boundsContent.width(), 0, PaintHelper.TextAlignment.LeftTop, textHeader);
    }

    /**
     * Titles sit on a baseline 8.6 above the bottom of the band; for the usual y of 96 that is 130
     * - 8.6 = 121.4. The first title is left-aligned in column 0, the count title is right-aligned
     * to column 1's right edge (429), and the SKU title is right-aligned in column 2.
     */
    private void createTableHeader(final Canvas canvas, int y, int tableHeaderHeight) {
        final float bottom = y + tableHeaderHeight;

        helper.drawTextLine(canvas, "text_table_header", 0f, 0f, tableColumns[0], bottom - 8.6f, PaintHelper.TextAlignment.LeftBottom, tableColumnTitles[0]);
        helper.drawTextLine(canvas, "text_table_header", 0f, 0f, tableColumns[0] + tableColumns[1], bottom - 8.6f, PaintHelper.TextAlignment.RightBottom, tableColumnTitles[1]);
        helper.drawTextLine(canvas, "text_table_header", tableColumns[0] + tableColumns[1], 0f, tableColumns[0] + tableColumns[1] + tableColumns[2], bottom - 8.6f, PaintHelper.TextAlignment.RightBottom, tableColumnTitles[2]);

        drawSeparator(canvas, bottom, 0.4f);
    }

    /**
     * The row band is 62 high. The icon is 62 - 32 = 30 units square, loaded at 60 px, placed 8
     * from the left and centred vertically. Odd rows get a light grey fill, drawn first so the
     * icon and text sit on top.
     */
    private void createTableRow(final Canvas canvas, final int position, final int y, final int lineHeight, final ItemWishList item) {
        final String title = item.getTitle();
        final String count = String.valueOf(item.getCount());
        final String sku = item.getSku();
        final Rect bounds = new Rect(0, y, boundsContent.width(), y + lineHeight);
        final int iconSize = bounds.height() - 32;
        final BitmapTarget bitmapTarget = loadItemIcon(item, iconSize * 2);

        if (position % 2 == 1) {
            final Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffebebeb);
            canvas.drawRect(bounds, paint);
        }

        // drawBitmap skips a null bitmap; the target is disposed once its bitmap has been drawn.
        drawBitmap(canvas, bitmapTarget.getBitmap(), 8, bounds.centerY() - iconSize / 2, iconSize);
        bitmapTarget.dispose();

        // left = 62 - 30 + 16 = 48, so text starts 10 units right of the icon, which ends at 8 +
        // 30 = 38.
        final float left = bounds.height() - iconSize + 16;

        helper.drawTextLine(canvas, "text", tableColumns[0], bounds.top, tableColumns[0] + tableColumns[1], bounds.bottom, PaintHelper.TextAlignment.RightMiddle, count);
        helper.drawTextLine(canvas, "text", tableColumns[0] + tableColumns[1] + 8, bounds.top, tableColumns[0] + tableColumns[1] + tableColumns[2], bounds.bottom, PaintHelper.TextAlignment.RightMiddle, sku);

        final String url = item.getUrl();

        // With a link icon and a URL, the title goes above the row centre and the URL below it,
        // with the icon in front. The title is ellipsized to 399 - 48 and the URL to 399 - (48 +
        // 14 + 4) = 333.
        if (iconLink != null && url != null) {
            final float iconLeft = left + iconLinkSize + 4;
            final Paint paint = helper.get("text");

            final String elipsUrl = TextUtils.ellipsize(url, (TextPaint) paint, tableColumns[0] - iconLeft, TextUtils.TruncateAt.END).toString();
            final String elipsTitle = TextUtils.ellipsize(title, (TextPaint) paint, tableColumns[0] - left, TextUtils.TruncateAt.END).toString();

            paint.getTextBounds(url, 0, url.length(), rectTemp);

            // The URL baseline is 4 below the centre plus the measured text height.
            // rectTemp.bottom is read in the argument list before drawBitmap overwrites rectTemp,
            // and it puts the icon's bottom at the text's descent.
            final int urlY = bounds.centerY() + 4 + rectTemp.height();

            drawBitmap(canvas, iconLink, (int) left, urlY + rectTemp.bottom - iconLinkSize, iconLinkSize);
            canvas.drawText(elipsTitle, left, bounds.centerY() - 4, paint);
            canvas.drawText(elipsUrl, iconLeft, urlY, paint);

        } else {
            helper.drawTextLine(canvas, "text", left, bounds.top, tableColumns[0], bounds.bottom, PaintHelper.TextAlignment.Middle, title);
        }
    }

    /**
     * Scales the whole bitmap into a size x size square at (x, y); a null bitmap draws nothing.
     */
    private void drawBitmap(final Canvas canvas, final Bitmap bitmap, int x, int y, int size) {
        if (bitmap != null) {
            rectTemp.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            rectTemp2.set(x, y, x + size, y + size);
            canvas.drawBitmap(bitmap, rectTemp, rectTemp2, null);
        }
    }

    /**
     * Renders the drawable to fill the bitmap, then restores its earlier bounds so the drawable is
     * left as it was found.
     */
    private void drawOntoBitmap(final Bitmap bmp, final Drawable drawable) {
        final Rect bounds = drawable.getBounds();

        drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
        drawable.draw(new Canvas(bmp));
        drawable.setBounds(bounds);
    }

    private void drawSeparator(Canvas canvas, float y, float width) {
        final Paint paint = new Paint();
        paint.setStrokeWidth(width);
        paint.setColor(Color.BLACK);
        canvas.drawLine(0, y, boundsContent.width(), y, paint);
    }

    /**
     * This is a no-op in the counting pass (null document) and before any page has started (null
     * page).
     */
    private void finishPage(final PdfDocument document, final PdfDocument.Page page) {
        if (document != null && page != null) {
            document.finishPage(page);
        }
    }

    /**
     * Turns the callback-based getIcon into a blocking call: this thread and the callback each
     * await the same two-party barrier. So the method returns only once the load has reported
     * back. A failure is routed through onLoadSuccess(null) so it also releases the barrier.
     * Exceptions from await are swallowed, so an interrupted or broken barrier returns the target
     * without further waiting.
     */
    private BitmapTarget loadItemIcon(final ItemWishList item, int size) {
        final CyclicBarrier barrierReady = new CyclicBarrier(2);
        final BitmapTarget bitmapTarget = new BitmapTarget() {
            @Override
            public void onLoadFailed(Throwable e) {
                onLoadSuccess(null);
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                try {
                    barrierReady.await();
                } catch (Exception ignored) {
                }
            }
        };

        itemManager.getIcon(item.getItemId(), bitmapTarget, size);

        try {
            barrierReady.await();
        } catch (Exception ignored) {
        }

        return bitmapTarget;
    }

    /**
     * The inner buildInternal(null, 0) returns the page count, which the outer call uses as the
     * total while drawing. Any Throwable from either pass goes to onError. The emitted document is
     * left open for the subscriber.
     */
    public Observable<PdfDocument> build() {
        return RxUtils.background(subscriber -> {
            try {
                final PdfDocument document = new PdfDocument();

                buildInternal(document, buildInternal(null, 0));

                subscriber.onNext(document);
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * A registry of named Paints plus single-line text drawing. Each drawTextLine call reuses the
     * same scratch rect and point fields.
     */
    private static class PaintHelper {
        private final Context context;
        private final Map<String, Paint> map = new HashMap<>();
        private final Rect tempRect = new Rect();
        private final PointF tempPoint = new PointF();
        private final RectF tempRect2 = new RectF();

        private PaintHelper(Context context) {
            this.context = context;
        }

        /**
         * Duplicate keys throw instead of replacing a paint already registered.
         */
        public PaintHelper add(String key, Paint paint) {
            if (map.containsKey(key)) {
                throw new RuntimeException("Paint already exists: " + key);
            }

            map.put(key, paint);

            return this;
        }

        private PaintHelper addTextPaint(String key, Fonts.Font font, float textSize) {
            final TextPaint paint = new TextPaint();
            paint.setTypeface(Fonts.INSTANCE.get(context, font));
            paint.setTextSize(textSize);
            paint.setColor(Color.BLACK);

            add(key, paint);

            return this;
        }

        public Paint get(String key) {
            return map.get(key);
        }

        /**
         * Callers pass 0 for an edge the alignment ignores; for example, LeftTop reads only top,
         * so a bottom of 0 has no effect.
         */
        private PaintHelper drawTextLine(Canvas canvas, String key, float left, float top, float right, float bottom, TextAlignment alignment, String text) {
            tempRect2.set(left, top, right, bottom);
            return drawTextLine(canvas, key, tempRect2, alignment, text);
        }

        /**
         * When the paint is a TextPaint, the text is first ellipsized to the box width. It is then
         * measured and drawn from a left-aligned origin chosen by the alignment bits.
         */
        private PaintHelper drawTextLine(Canvas canvas, String key, RectF bounds, TextAlignment alignment, String text) {
            Paint paint = get(key);

            if (paint instanceof TextPaint) {
                text = TextUtils.ellipsize(text, (TextPaint) paint, bounds.width(), TextUtils.TruncateAt.END).toString();
            }

            paint.getTextBounds(text, 0, text.length(), tempRect);
            paint.setTextAlign(Paint.Align.LEFT);

            // Horizontally, Center takes precedence over Right, and any other alignment uses the
            // left edge. The centre case subtracts the measured text's own centre offset.
            if ((alignment.value & TextAlignment.Center.value) == TextAlignment.Center.value) {
                tempPoint.x = bounds.centerX() - tempRect.centerX();
            } else if ((alignment.value & TextAlignment.Right.value) == TextAlignment.Right.value) {
                tempPoint.x = bounds.right - tempRect.width();
            } else {
                tempPoint.x = bounds.left;
            }

            // Vertical results are baselines: Bottom puts the baseline on the box bottom, Middle
            // centres the measured height, and Top drops the baseline by that height. For example,
            // Middle in a row spanning 130 to 192 with text height 8 gives 161 + 4 = 165.
            if ((alignment.value & TextAlignment.Bottom.value) == TextAlignment.Bottom.value) {
                tempPoint.y = bounds.bottom;
            } else if ((alignment.value & TextAlignment.Middle.value) == TextAlignment.Middle.value) {
                tempPoint.y = bounds.centerY() + (tempRect.height() / 2);
            } else {
                tempPoint.y = bounds.top + tempRect.height();
            }

            canvas.drawText(text, tempPoint.x, tempPoint.y, paint);

            return this;
        }

        /**
         * These are bit flags: a combined value ORs one horizontal and one vertical flag, and
         * drawTextLine tests bits. So Middle alone means left-aligned and vertically centred.
         */
        enum TextAlignment {
            Left(1),
            Center(2),
            Right(4),
            Top(8),
            Middle(16),
            Bottom(32),

            LeftTop(Left.value | Top.value),
            LeftBottom(Left.value | Bottom.value),
            RightBottom(Right.value | Bottom.value),
            RightMiddle(Right.value | Middle.value);

            private final int value;

            TextAlignment(int value) {
                this.value = value;
            }
        }
    }
}
