/*
 * Mutable data holder for a list of specification entries together with an int status. Each
 * SpecBean entry carries one spec's settings: an int spec_id, four int sizes (width and height in
 * mm and px), and String fields for a name, file limits, format, background and many face, eye,
 * shoulder and pose attributes. Nothing is computed or checked here: every getter returns exactly
 * what its setter stored, reference fields start as null and int fields as 0. SpecsBean offers no
 * lookup, so a caller picking one spec from the list must match it itself, for example by spec_id.
 */
package com.wz.idphoto.idphotoproCN_2.bean;

import java.util.List;

public class SpecsBean {

    /**
     * status is an int, so a missing value reads as 0 rather than null.
     */
    private int status;
    private List<SpecBean> specs;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list reference, so adding or removing entries through it changes this
     * SpecsBean; it is null until setSpecs is called, so iterate only after a null check.
     */
    public List<SpecBean> getSpecs() {
        return specs;
    }

    public void setSpecs(List<SpecBean> specs) {
        this.specs = specs;
    }

    /**
     * Static nested, so instances exist on their own without a SpecsBean; one instance per element
     * of specs.
     */
    public static class SpecBean {
        /**
         * Apart from the five int fields, every property is a String, so number-like values such
         * as ppi or the file size limits must be parsed before comparison; compared as text, "90"
         * sorts after "100".
         */
        private String background_color;
        private String bg_shadow;
        private String bit_depth;
        private String chin_bottom;
        private String clothes_similar;
        private String compress;
        private String eye_space;
        private String eyes_center_left;
        private String eyes_close;
        private String eyes_nature;
        private String eyes_space_bottom;
        private String face_blur;
        private String face_center;
        private String face_color;
        private String face_expression;
        private String face_noise;
        private String face_over_kbt;
        private String face_unbalance;
        private String facial_pose;
        private String facial_shelter;
        private String facial_width;
        /**
         * file_size_max and file_size_min are independent Strings with no check tying them, so
         * nothing here keeps the minimum at or below the maximum.
         */
        private String file_size_max;
        private String file_size_min;
        private String glasses;
        private String glasses_glare;
        private String hairline_top;
        private String head_length;
        private String head_occupy;
        /**
         * height_mm and height_px are stored independently of each other and of ppi; setting one
         * never updates the other, so a caller changing one size must set the matching value too.
         */
        private int height_mm;
        private int height_px;
        private String left_right_empty;
        private String mouse_nature;
        private String name;
        private String photo_format;
        /**
         * ppi is a String while the pixel and millimetre sizes are ints, so relating them needs a
         * parse first; in int arithmetic width_px / width_mm truncates, e.g. 300 / 35 gives 8
         * where the exact value is about 8.57.
         */
        private String ppi;
        private String shoulder_equal;
        private String shoulder_occupy;
        private String sight_line;
        /**
         * size_options is a single String, not a list; any splitting into separate options is left
         * to the caller.
         */
        private String size_options;
        /**
         * OrderBean.OrderListFinalOrderedBean also holds an int spec_id, so the two can be
         * compared directly as ints without any parsing.
         */
        private int spec_id;
        /**
         * width_mm and width_px, like the heights, stay 0 if never set; an integer division by
         * either then throws ArithmeticException, and an int ratio such as 300 / 400 yields 0, not
         * 0.75.
         */
        private int width_mm;
        private int width_px;

        /**
         * Accessor names keep the fields' underscores, for example getBackground_color for
         * background_color, so renaming a field means renaming both of its accessors.
         */
        public String getBackground_color() {
            return background_color;
        }

        public void setBackground_color(String background_color) {
            this.background_color = background_color;
        }

        public String getBg_shadow() {
            return bg_shadow;
        }

        public void setBg_shadow(String bg_shadow) {
            this.bg_shadow = bg_shadow;
        }

        public String getBit_depth() {
            return bit_depth;
        }

        public void setBit_depth(String bit_depth) {
            this.bit_depth = bit_depth;
        }

        public String getChin_bottom() {
            return chin_bottom;
        }

        public void setChin_bottom(String chin_bottom) {
            this.chin_bottom = chin_bottom;
        }

        public String getClothes_similar() {
            return clothes_similar;
        }

        public void setClothes_similar(String clothes_similar) {
            this.clothes_similar = clothes_similar;
        }

        public String getCompress() {
            return compress;
        }

        public void setCompress(String compress) {
            this.compress = compress;
        }

        public String getEye_space() {
            return eye_space;
        }

        public void setEye_space(String eye_space) {
            this.eye_space = eye_space;
        }

        public String getEyes_center_left() {
            return eyes_center_left;
        }

        public void setEyes_center_left(String eyes_center_left) {
            this.eyes_center_left = eyes_center_left;
        }

        public String getEyes_close() {
            return eyes_close;
        }

        public void setEyes_close(String eyes_close) {
            this.eyes_close = eyes_close;
        }

        public String getEyes_nature() {
            return eyes_nature;
        }

        public void setEyes_nature(String eyes_nature) {
            this.eyes_nature = eyes_nature;
        }

        public String getEyes_space_bottom() {
            return eyes_space_bottom;
        }

        public void setEyes_space_bottom(String eyes_space_bottom) {
            this.eyes_space_bottom = eyes_space_bottom;
        }

        public String getFace_blur() {
            return face_blur;
        }

        public void setFace_blur(String face_blur) {
            this.face_blur = face_blur;
        }

        public String getFace_center() {
            return face_center;
        }

        public void setFace_center(String face_center) {
            this.face_center = face_center;
        }

        public String getFace_color() {
            return face_color;
        }

        public void setFace_color(String face_color) {
            this.face_color = face_color;
        }

        public String getFace_expression() {
            return face_expression;
        }

        public void setFace_expression(String face_expression) {
            this.face_expression = face_expression;
        }

        public String getFace_noise() {
            return face_noise;
        }

        public void setFace_noise(String face_noise) {
            this.face_noise = face_noise;
        }

        public String getFace_over_kbt() {
            return face_over_kbt;
        }

        public void setFace_over_kbt(String face_over_kbt) {
            this.face_over_kbt = face_over_kbt;
        }

        public String getFace_unbalance() {
            return face_unbalance;
        }

        public void setFace_unbalance(String face_unbalance) {
            this.face_unbalance = face_unbalance;
        }

        public String getFacial_pose() {
            return facial_pose;
        }

        public void setFacial_pose(String facial_pose) {
            this.facial_pose = facial_pose;
        }

        public String getFacial_shelter() {
            return facial_shelter;
        }

        public void setFacial_shelter(String facial_shelter) {
            this.facial_shelter = facial_shelter;
        }

        public String getFacial_width() {
            return facial_width;
        }

        public void setFacial_width(String facial_width) {
            this.facial_width = facial_width;
        }

        public String getFile_size_max() {
            return file_size_max;
        }

        public void setFile_size_max(String file_size_max) {
            this.file_size_max = file_size_max;
        }

        public String getFile_size_min() {
            return file_size_min;
        }

        public void setFile_size_min(String file_size_min) {
            this.file_size_min = file_size_min;
        }

        public String getGlasses() {
            return glasses;
        }

        public void setGlasses(String glasses) {
            this.glasses = glasses;
        }

        public String getGlasses_glare() {
            return glasses_glare;
        }

        public void setGlasses_glare(String glasses_glare) {
            this.glasses_glare = glasses_glare;
        }

        public String getHairline_top() {
            return hairline_top;
        }

        public void setHairline_top(String hairline_top) {
            this.hairline_top = hairline_top;
        }

        public String getHead_length() {
            return head_length;
        }

        public void setHead_length(String head_length) {
            this.head_length = head_length;
        }

        public String getHead_occupy() {
            return head_occupy;
        }

        public void setHead_occupy(String head_occupy) {
            this.head_occupy = head_occupy;
        }

        public int getHeight_mm() {
            return height_mm;
        }

        /**
         * Setters accept any int, including zero or negatives, and store it as given.
         */
        public void setHeight_mm(int height_mm) {
            this.height_mm = height_mm;
        }

        public int getHeight_px() {
            return height_px;
        }

        public void setHeight_px(int height_px) {
            this.height_px = height_px;
        }

        public String getLeft_right_empty() {
            return left_right_empty;
        }

        public void setLeft_right_empty(String left_right_empty) {
            this.left_right_empty = left_right_empty;
        }

        public String getMouse_nature() {
            return mouse_nature;
        }

        public void setMouse_nature(String mouse_nature) {
            this.mouse_nature = mouse_nature;
        }

        /**
         * name stays null until set, so callers reading it must handle null themselves.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto_format() {
            return photo_format;
        }

        public void setPhoto_format(String photo_format) {
            this.photo_format = photo_format;
        }

        public String getPpi() {
            return ppi;
        }

        public void setPpi(String ppi) {
            this.ppi = ppi;
        }

        public String getShoulder_equal() {
            return shoulder_equal;
        }

        public void setShoulder_equal(String shoulder_equal) {
            this.shoulder_equal = shoulder_equal;
        }

        public String getShoulder_occupy() {
            return shoulder_occupy;
        }

        public void setShoulder_occupy(String shoulder_occupy) {
            this.shoulder_occupy = shoulder_occupy;
        }

        public String getSight_line() {
            return sight_line;
        }

        public void setSight_line(String sight_line) {
            this.sight_line = sight_line;
        }

        public String getSize_options() {
            return size_options;
        }

        public void setSize_options(String size_options) {
            this.size_options = size_options;
        }

        /**
         * An entry whose spec_id was never set returns 0, which cannot be told apart from a real
         * id of 0.
         */
        public int getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(int spec_id) {
            this.spec_id = spec_id;
        }

        public int getWidth_mm() {
            return width_mm;
        }

        public void setWidth_mm(int width_mm) {
            this.width_mm = width_mm;
        }

        public int getWidth_px() {
            return width_px;
        }

        public void setWidth_px(int width_px) {
            this.width_px = width_px;
        }
    }
}
