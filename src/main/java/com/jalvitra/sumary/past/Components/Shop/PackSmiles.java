/*
 * Represents a shop pack of smile images stored in the app assets under smiles/<id>/, with a price
 * and a list of image file names. One constructor fills the name list by listing that asset
 * folder, and the other takes the names as given. getName and getDrawableOfImage turn an index or
 * a file name into a name or into a Drawable loaded from the same folder.
 */
package com.jalvitra.sumary.past.Components.Shop;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class PackSmiles {
    private String id;
    private String price;
    private ArrayList<String> nameImages;
    /**
     * Asset root for every pack; each pack's images sit in a subfolder named by its id.
     */
    private final String PATH_SMILE = "smiles/";

    /**
     * imagePath becomes the pack id, so imagePath cats lists the folder smiles/cats.
     */
    public PackSmiles(String imagePath, String price, Context context) {
        this.id = imagePath;
        this.price = price;
        this.nameImages = getListSmilesImage(PATH_SMILE + id, context);
    }

    public PackSmiles(String price, String id, ArrayList<String> nameImages){
        this.id = id;
        this.price = price;
        this.nameImages = nameImages;
    }

    /**
     * Returns null when the asset cannot be opened; try-with-resources closes the stream after
     * decoding.
     */
    public Drawable getDrawableOfImage(String imageName, Context context) {
        try (InputStream inputStream = context.getAssets().open(PATH_SMILE + id + "/" + imageName)) {
            return Drawable.createFromStream(inputStream, null);
        } catch (IOException e) {
            return null;
        }
    }

    public String getName(int index) {
        return getNameImages().get(index);
    }

    /**
     * Returns an empty list when listing throws an IOException or yields null.
     */
    private ArrayList<String> getListSmilesImage(String path, Context context) {
        AssetManager am = context.getAssets();
        ArrayList<String> smilesList = new ArrayList<>();
        try {
            String[] resultList = am.list(path);
            if (resultList != null) {
                Collections.addAll(smilesList, resultList);
            }
        } catch (IOException e) {
        }
        return smilesList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ArrayList<String> getNameImages() {
        return nameImages;
    }

    public void setNameImages(ArrayList<String> nameImages) {
        this.nameImages = nameImages;
    }
}
