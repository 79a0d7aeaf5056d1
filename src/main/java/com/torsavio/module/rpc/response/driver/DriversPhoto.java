/*
 * Models the photos as a two-level list: each Photo names one kind of certificate and holds its
 * own list of PhotoUrls, and each PhotoUrls pairs a url with a name. No list is created by
 * default, so photos and every photoUrls read as null until set; check for null before iterating.
 */
package com.torsavio.module.rpc.response.driver;

import java.util.List;

/**
 * Reply of drivers/photo: the certificate photos of the driver or the car, by kind.
 */
public class DriversPhoto {
    private List<Photo> photos;

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /** One kind of certificate and its photos. */
    public static class Photo {
        private String name;
        private List<PhotoUrls> photoUrls;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PhotoUrls> getPhotoUrls() {
            return photoUrls;
        }

        public void setPhotoUrls(List<PhotoUrls> photoUrls) {
            this.photoUrls = photoUrls;
        }
    }

    /** One photo. */
    public static class PhotoUrls {
        /**
         * This name belongs to a single photo. It is separate from the kind name held by the
         * enclosing Photo.
         */
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
