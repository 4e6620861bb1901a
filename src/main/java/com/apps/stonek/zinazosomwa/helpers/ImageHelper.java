/*
 * Shows a profile-style image from a file under the zinazosomwa folder on external storage. If
 * that file is missing or can't be decoded, it downloads the URL with Volley's ImageLoader, saves
 * the bitmap there as PNG and sets it on the view. setImageFromDirectory stores the target view
 * and file name in fields that the download callback later reads, so it must come first.
 */
package com.apps.stonek.zinazosomwa.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageHelper {
    Context c;
    ImageView img_view;
    Bitmap bitmap;
    /**
     * Default file name; setImageFromDirectory replaces it with the name the caller passes.
     */
    public String IMAGE_NAME = "8593ed234f7gda3423.png";
    private VolleySingleton volleySingleton;
    private ImageLoader imageLoader;

    public ImageHelper(Context c){
        this.c = c;

        volleySingleton = VolleySingleton.getvInstance();
        imageLoader = volleySingleton.getImageLoader();
    }

    public void savepic(String imagename ,Bitmap pictureBitmap) throws IOException {
        String path = android.os.Environment.getExternalStorageDirectory() + "/zinazosomwa";
        File dir = new File(path);
        // mkdir creates only this last folder level and its result is not checked.
        if(!dir.exists())
            dir.mkdir();

        File file = new File (path + "/" + imagename);
        // A null bitmap writes nothing and only logs.
        if(pictureBitmap != null){
            OutputStream fOut = new FileOutputStream(file);
            pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

        }else{
            Log.i("ZDP","Error :NUll bitmap "+path+"/"+imagename);
        }
    }
    /**
     * Depends on img_view being set by setImageFromDirectory. If it is null, the setImageBitmap
     * call throws inside the try, and that is only logged.
     */
    public void getImage(String src){
        //        To Convert Image Bitmap Into File

        imageLoader.get(src , new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                try{
                    // Volley can call this first with isImmediate true and a null bitmap before
                    // the download ends; savepic then just logs, and the later call carries the
                    // real bitmap.
                    bitmap = response.getBitmap();
                    savepic(IMAGE_NAME,bitmap);
                    img_view.setImageBitmap(response.getBitmap());

                }catch (Exception e){
                    Log.i("ZDP","Error 1 "+e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ZDP","Error 2 "+error.toString());
            }
        });
    }

    public void  setImageFromDirectory(String image_name,String url,ImageView img){
        img_view = img;
        IMAGE_NAME = image_name;
        String picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zinazosomwa/" +image_name;
        final File file = new File(picturePath);
        if (file.exists()) {
            // A file that exists but can't be decoded, such as a truncated write, triggers a fresh
            // download.
            if(BitmapFactory.decodeFile(picturePath)!=null){
                Log.i("ZDP","FOUND");
                img_view.setImageBitmap(BitmapFactory.decodeFile(picturePath));
            }else{

                getImage(url);
                Log.i("ZDP","Image Not Found "+picturePath);
            }

        }else{
            Log.i("ZDP","Getting dp");
            getImage(url);
        }
    }
}
