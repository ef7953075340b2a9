/*
 * Wraps a single image URL as an ImageInfo that can travel through Android Parcels. Only the url
 * is stored: it is written to and read back from the parcel, and it alone decides equality and the
 * hash code. The key and the dimensions are always reported as null.
 */
package com.eldevex.brightstamps.application.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.framework.image.data.ImageDimensions;
import com.eldevex.framework.image.data.ImageInfo;

/**
 * StaticImageInfo image representation.
 * 
 */
public class StaticImageInfo implements Parcelable, ImageInfo {
   /**
    * Url source of the image.
    */
   private String url;

   /**
    * An Adapter for StaticImageInfo entity.
    * 
    */
   public static final Creator<StaticImageInfo> CREATOR = new Creator<StaticImageInfo>() {

      @Override
      public StaticImageInfo createFromParcel(Parcel parcel) {
         // Rebuilds the instance through the private parcel constructor, which reads the url back.
         return new StaticImageInfo(parcel);
      }

      @Override
      public StaticImageInfo[] newArray(int size) {
         return new StaticImageInfo[size];
      }
   };

   /**
    * Constructor.
    * 
    * @param url
    *           Url of the image
    */
   public StaticImageInfo(String url) {
      this.url = url;
   }

   /**
    * Returns the url image.
    * 
    */
   @Override
   public String getUrl() {
      return url;
   }

   @Override
   public String getKey() {
      return null;
   }

   @Override
   public ImageDimensions getDimensions() {
      return null;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      // The seed is the prime itself, so a null url hashes to 31 * 31 = 961.
      int result = prime;
      result = prime * result + (url == null ? 0 : url.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Exact class comparison means a subclass instance never equals a StaticImageInfo, even with
      // the same url.
      if (getClass() != obj.getClass()) {
         return false;
      }
      StaticImageInfo other = (StaticImageInfo) obj;
      if (url == null) {
         if (other.url != null) {
            return false;
         }
      } else if (!url.equals(other.url)) {
         return false;
      }
      return true;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // The url is the only value written, so the parcel constructor must read exactly this one
      // string.
      dest.writeString(url);
   }

   private StaticImageInfo(Parcel parcel) {
      this.url = parcel.readString();
   }
}
