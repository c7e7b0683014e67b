/*
 * Fetches notices for a user through that user's API client. Both calls block the calling thread
 * until the server answers, and any failure is replaced by an empty result instead of an
 * exception.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.domain.Notice;
import com.welvotec.welvotec.model.domain.NoticeContent;
import com.welvotec.welvotec.service.api.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

public class NoticeModel {

    private RetrofitClient apiClient;
    private User user;

    protected NoticeModel(User user){
        this.user = user;
        apiClient = user.getApiClient();
    }

    /**
     * 공지사항 요청
     */
    public List<Notice> noticeList(final String version, final String lat, final String lng){


        List<Notice> notice;

        // Blocks until the whole list has arrived. Any exception gives an empty list, so the
        // caller gets a list back instead of an exception.
        try {
            notice = apiClient.getNoticeList(version, lat, lng)
                    .toList().toBlocking().first();
        }catch (Exception e){
            notice = new ArrayList<>();
        }

        return notice;
    }

    /**
     * 공지사항 상세 요청
     */
    public NoticeContent noticeContent(final int id){

        NoticeContent noticeContent;

        // Blocks for the first item. On any exception, including an empty stream, a new empty
        // NoticeContent is returned instead.
        try {
            noticeContent = apiClient.getNoticeContent(id)
                    .toBlocking().first();
        }catch (Exception e){
            noticeContent = new NoticeContent();
        }

        return noticeContent;
    }


}
