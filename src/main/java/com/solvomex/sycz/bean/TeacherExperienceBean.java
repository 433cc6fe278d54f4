/*
 * Holds eduId, pic, titleName, itemName, trainHr and trainUnit as Strings behind plain accessors.
 * It implements Serializable, so an instance can be passed wherever Java serialization is
 * required.
 */
package com.solvomex.sycz.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing a field changes that value, and bytes serialized before the change will no longer read
 * back.
 */
public class TeacherExperienceBean implements Serializable {

        String eduId;
        String pic;
        String titleName;
        String itemName;
        String trainHr;

        public String getTrainHr() {
            return trainHr;
        }

        public void setTrainHr(String trainHr) {
            this.trainHr = trainHr;
        }

        public String getTrainUnit() {
            return trainUnit;
        }

        public void setTrainUnit(String trainUnit) {
            this.trainUnit = trainUnit;
        }

        String trainUnit;

        public String getEduId() {
            return eduId;
        }

        public void setEduId(String eduId) {
            this.eduId = eduId;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
}
