/*
 * Immutable gallery entry of a given record type with counters, tags and a list of available image
 * sizes. getImageSize picks a display size from the image sizes, and getImageUri turns that size
 * into an image file name suffix, so the two are meant to be used together. toBundle and the
 * Bundle constructor write and read the same keys, turning tags into ids and back through the
 * built-in data manager.
 */
package com.obrera.library.model;

import android.graphics.PointF;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.obrera.library.model.manager.GalleryRecordManager.GalleryRecordType;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

public class GalleryRecord {

    public final GalleryRecordType type;
    public final String            id;
    public final String            hash;
    public final String            uri;
    private final String           imageUri;
    public final String            title;
    public final Tag[]             tags;
    public final long              totalViews;
    public final long              totalLikes;
    public final long              totalComments;
    private final int[]            imageSizes;

    public GalleryRecord(
        final GalleryRecordType type,
        final String id,
        final String hash,
        final String uri,
        final String imageUri,
        final String title,
        final long totalViews,
        final long totalLikes,
        final long totalComments,
        final @NonNull Tag[] tags,
        final @NonNull int[] imageSizes
    ) {
        this.type          = type;
        this.id            = id;
        this.hash          = hash;
        this.uri           = uri;
        this.totalViews    = totalViews;
        this.totalLikes    = totalLikes;
        this.totalComments = totalComments;
        this.tags          = tags;
        this.imageUri      = imageUri;
        this.imageSizes    = imageSizes;
        this.title         = title;
    }

    /**
     * Starts from the first entry and keeps the largest entry not above maxSize. Example: sizes
     * {300, 600, 900} with maxSize 700 gives 300, then 600, and skips 900, returning 600. Returns
     * null when maxSize is null or there are no sizes.
     */
    private Integer getImageSizeInternal(final Integer maxSize) {
        if (maxSize != null && imageSizes.length > 0) {
            int size = imageSizes[0];

            for (int s : imageSizes) {
                if (s <= maxSize) {
                    size = Math.max(size, s);
                }
            }
            return size;
        }
        return null;
    }

    public PointF getImageSize(final Integer maxSize) {
        final Integer size = getImageSizeInternal(maxSize);

        // Without a size the default is 900 by 675; a size of 300 gives 300 by 225; any other size
        // gives a square.
        return size == null ? new PointF(900f, 675f) : new PointF(size, size == 300 ? 225f : size);
    }

    /**
     * Only sizeLimit.x is used. Project records always get "." plus the width, with 200 when no
     * limit is given; other types get "_" plus the width unless there is no limit or it is 900.
     * Example: a project record with width 600 ends in ".600.jpg".
     */
    public String getImageUri(final PointF sizeLimit) {
        final StringBuilder stringBuilder = new StringBuilder(imageUri);

        if (GalleryRecordType.projects.equals(type)) {

            stringBuilder.append(".").append(sizeLimit == null ? 200 : (int) sizeLimit.x);

        } else {
            if (sizeLimit != null && sizeLimit.x != 900) {
                stringBuilder.append("_").append((int) sizeLimit.x);
            }
        }
        return stringBuilder.append(".jpg").toString();
    }

    public String getUri() {
        // Project records use "floorplans" as the path segment; other types use the enum's string
        // form.
        return "https://app.example/gallery/" + (GalleryRecordType.projects.equals(type) ? "floorplans" : type) + "/" + uri;
    }

    public Bundle toBundle() {

        // Tags are stored only as ids; the Bundle constructor resolves them back into Tag objects.
        final long[] tags = new long[this.tags.length];

        for (int a = 0; a < tags.length; ++a) {
            tags[a] = this.tags[a].id;
        }

        final Bundle bundle = new Bundle();
        bundle.putString("type", type.name());
        bundle.putString("id", id);
        bundle.putString("hash", hash);
        bundle.putString("uri", uri);
        bundle.putString("title", title);
        bundle.putLong("totalViews", totalViews);
        bundle.putLong("totalLikes", totalLikes);
        bundle.putLong("totalComments", totalComments);
        bundle.putLongArray("tags", tags);
        bundle.putString("imageUri", imageUri);
        bundle.putIntArray("imageSizes", imageSizes);
        return bundle;
    }

    public GalleryRecord(final Bundle bundle, final BuiltInDataManager builtInDataManager) {
        // valueOf throws if the stored string is not the name of a GalleryRecordType constant,
        // which holds for bundles made by toBundle.
        this.type          = GalleryRecordType.valueOf(bundle.getString("type"));
        this.id            = bundle.getString("id");
        this.hash          = bundle.getString("hash");
        this.uri           = bundle.getString("uri");
        this.title         = bundle.getString("title");
        this.totalViews    = bundle.getLong("totalViews");
        this.totalLikes    = bundle.getLong("totalLikes");
        this.totalComments = bundle.getLong("totalComments");
        this.tags          = builtInDataManager.getTags(bundle.getLongArray("tags"));
        this.imageUri      = bundle.getString("imageUri");
        this.imageSizes    = bundle.getIntArray("imageSizes");
    }

}
