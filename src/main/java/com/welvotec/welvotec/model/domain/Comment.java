/*
 * Holds one comment on a burble as Gson reads it, and exposes it through Commentable so a list can
 * show it next to other Commentable entries. Whether the commenter counts as anonymous comes from
 * an explicit flag when one was set, and otherwise from the avatar code; getName picks the
 * displayed name from that result. A photo is held either as a remote path from JSON, turned
 * lazily into a PhotoRemote, or as a local photo that starts uploading when it is attached.
 */
package com.welvotec.welvotec.model.domain;

import android.graphics.Bitmap;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

public class Comment implements Commentable {
    @SerializedName("cntnt")
    private String cntnt;

    @SerializedName("datetime")
    private Double datetime;

    @SerializedName("user_mng_cd")
    private int user_mng_cd;

    @SerializedName("nicknm")
    private String nicknm;

    @SerializedName("avtr_cd")
    private String avtr_cd;

    @SerializedName("reports")
    private int reports;

    @SerializedName("photo")
    private String photoURLPath; //Remote photo path

    @SerializedName("photoObject")
    private Photo photo;

    private int evnt_mng_cd; //Corresponding burble code
    private int parentBurbleCode = 0;
    private int rply_mng_cd; //Comment management code
    private Avatar avatar; //Avatar instance related to this object
    private Bitmap avtr_image;
    /**
     * Absent means no flag was set, which makes getCitizenType fall back to the avatar code.
     */
    private Optional<Boolean> anony = Optional.absent();
    private Type type = Type.Reply;
    
    @Override
    public Type getCommentType(){ return type; }
    public void setType(Type type){ this.type = type; }

    @Override
    public String toString() {
        return "Reply{" +
                "evnt_mng_cd=" + evnt_mng_cd +
                ", rply_mng_cd=" + rply_mng_cd +
                ", cntnt='" + cntnt + '\'' +
                ", datetime='" + datetime + '\'' +
                ", avatar=" + avatar +
                ", user_mng_cd=" + user_mng_cd +
                ", nicknm='" + nicknm + '\'' +
                ", avtr_cd='" + avtr_cd + '\'' +
                ", anony='" + anony + '\'' +
                '}';
    }

    @Override
    public CitizenType getCitizenType(){
        // An explicit flag wins: true gives Anonymous and false gives Normal, even when the avatar
        // code would say Deactivated. The avatar code is used only when no flag is present.
        return (this.anony != null && this.anony.isPresent()) ? (this.anony.get() ? CitizenType.Anonymous : CitizenType.Normal) : AvatarImageFactory2.getCitizenType(this.avtr_cd);
    }
    public void setAnonymous(boolean anon){ this.anony = Optional.of(anon); }

    public int getBurbleCode(){ return evnt_mng_cd; }
    public void setBurbleCode(int evnt_mng_cd){ this.evnt_mng_cd = evnt_mng_cd; }

    public int getParentBurbleCode(){ return parentBurbleCode; }
    public void setParentBurbleCode(int parentBurbleCode){ this.parentBurbleCode = parentBurbleCode; }

    public int getCommentCode(){ return rply_mng_cd; }
    public void setCommentCode(int rply_mng_cd){ this.rply_mng_cd = rply_mng_cd; }

    @Override
    public String getContent() { return (this.cntnt == null) ? "" : this.cntnt; }
    public void setContent(String cntnt){ this.cntnt = cntnt; }

    public int getReports() { return reports; }
    public void increaseReportCount(){ this.reports++; }

    public Optional<Photo> getPhoto(){
        // The remote photo is created on the first call and cached in photo; a null or empty path
        // with no photo set gives an absent Optional.
        if(photo == null && !Strings.isNullOrEmpty(photoURLPath)) {
            photo = PhotoRemote.fromRemote(photoURLPath);
        }
        return Optional.fromNullable(photo);
    }

    public void setAndUploadPhoto(PhotoLocal photo){
        // photo must be non-null, because startUpload is called on it right after it is stored.
        this.photo = photo;
        photo.startUpload(); //Start uploading the photo
    }

    @Override
    public Double getCreatedTime(){ return datetime; }
    public void setCreatedTime(Double datetime){ this.datetime = datetime; }
    public Avatar getAvatar(){ return avatar; }
    public void setAvatar(Avatar avatar){ this.avatar = avatar; }
    @Override
    public int getUserCode(){ return user_mng_cd; }
    public void setUserCode(int user_mng_cd){ this.user_mng_cd = user_mng_cd; }
    @Override
    public String getName() {

        String commenterName = null;
        switch(this.getCitizenType()){
            // Anonymous commenters still get their nickname here, while Deactivated and any other
            // type get the user2 string resource.
            case Normal:case Anonymous: commenterName = this.nicknm; break;
            case Deactivated: default: commenterName = MyApplication.getAppContext().getString(R.string.user2);
        }

        return commenterName;
    }
    public void setName(String nicknm){ this.nicknm = nicknm; }
    public String getAvatarCode() { return this.avtr_cd; }
    public void setAvatarCode(String avtr_cd){ this.avtr_cd = avtr_cd; }
    @Override
    public Bitmap getAvatarImage() { return this.avtr_image; }
    public void setAvatarImage(Bitmap avtr_image) { this.avtr_image = avtr_image; }

    @Override
    public boolean equals(Object o) {

        // Two comments are equal when they share the user code and the creation time, where two
        // null times count as equal; content and comment code are not compared.
        boolean result = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {

                Comment reply = (Comment) o;
                if (user_mng_cd != reply.user_mng_cd) {
                    result = false;
                } else {
                    if (datetime != null ? !datetime.equals(reply.datetime) : reply.datetime != null) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }
}
