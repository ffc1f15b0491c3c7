/*
 * Builds the request data the app sends to its server: URL strings with placeholder tokens filled
 * in, and JSON bodies made by filling a PostParamBean and serializing it with Gson. Many methods
 * branch on Constants.CUR_DEBUG_MODE. In mode 0 the JSON builders return a body, the image and
 * video helpers concatenate, and the other URL helpers return the URL as given. In mode 1 the URL
 * helpers replace tokens such as <categoryId> and <pagenum>, and the JSON builders return null.
 * Other modes make all of them return null. The remaining builders ignore the mode; every method
 * is static and shares nothing but the two page-size constants, so calls may come in any order.
 */
package com.welravio.app.digitalcity.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.bean.PostParamBean;
import com.welravio.app.digitalcity.bean.credit.CreditItem;

/**
 * Each body built here sets terminal to "android" plus a mode string naming the request, then adds
 * the request's own fields; a new Gson is created per call, so nothing is cached between calls.
 */
public class FeedApi {
    /**
     * Page size sent as the string "15" by the paged content, search, follow and member-list
     * builders.
     */
    private final static int DEFAULT_GET_PAGE_NUM = 15;
    /**
     * Larger page size, sent as "30", used only by getEachHelpJsonValue, getExpertAnswerJsonValue
     * and getMyHelpJsonValue.
     */
    private final static int HELP_GET_PAGE_NUM = 30;

    /**
     * Joins a base with an image path according to the debug mode; modes other than 0 and 1 fall
     * through and return the initial null.
     */
    public static String getImageUrl(String localUrl, String imageUrl) {
        String url = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                // In mode 0 an imageUrl that already starts with a scheme is returned as is,
                // because the base is blanked first; imageUrl must be non-null here or startsWith
                // throws.
                if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))
                    localUrl = "";
                // Relative case, e.g. base "img/" and imageUrl "a.jpg" give "img/a.jpg"; no slash
                // is added, so the base must supply its own separator.
                url = localUrl + imageUrl;
                break;
            case 1:
                // Mode 1 treats localUrl as a template and puts the image name wherever the
                // <imageName> token appears.
                url = localUrl.replace("<imageName>", imageUrl);
                break;
        }
        return url;
    }

    /**
     * Same shape as getImageUrl, but mode 0 always prepends remoteUrl without checking for an
     * absolute videoUrl, and mode 1 fills the same <imageName> token the image helper uses.
     */
    public static String getVideoUrl(String remoteUrl, String videoUrl) {
        String url = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                url = remoteUrl + videoUrl;
                break;
            case 1:
                url = remoteUrl.replace("<imageName>", videoUrl);
                break;
        }
        return url;
    }

    /**
     * Mode 0 returns url as given, mode 1 substitutes the category id for every <menuId> token,
     * and any other mode returns null.
     */
    public static String getCategoryUrl(String url, String categoryId) {
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                // In this mode getCategoryJsonValue is the builder that carries a menu id, inside
                // a body.
                break;
            case 1:
                url = url.replace("<menuId>", categoryId);
                break;
            default:
                url = null;
                break;
        }

        return url;
    }

    /**
     * Body with only terminal and mode "launcher"; outside mode 0 the result is null, so callers
     * must check for it.
     */
    public static String getLauncherJsonValue() {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:


                PostParamBean pb = new PostParamBean();
                pb.setTerminal("android");
                pb.setMode("launcher");
                Gson gson = new Gson();
                value = gson.toJson(pb);

                break;
            default:

                break;
        }
        return value;
    }

    /**
     * Same as getLauncherJsonValue but with mode "personalmenu"; null outside mode 0.
     */
    public static String getMenuJsonValue() {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:


                PostParamBean pb = new PostParamBean();
                pb.setTerminal("android");
                pb.setMode("personalmenu");
                Gson gson = new Gson();
                value = gson.toJson(pb);

                break;
            default:

                break;
        }
        return value;
    }


    /**
     * The menu id is stored in the generic id field, not in menuId; null outside mode 0.
     */
    public static String getCategoryJsonValue(String menuId) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("category");
                bp.setId(menuId);
                value = gson.toJson(bp);
                break;
            default:

                break;
        }
        return value;
    }


    /**
     * Mode 1 fills both tokens; String.replace swaps every occurrence, so a template repeating a
     * token gets the value each time.
     */
    public static String getContentUrl(String url, String categoryId, int pageNum) {
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                break;
            case 1:
                url = url.replace("<categoryId>", categoryId);
                // The page number becomes decimal text, e.g. pageNum 3 turns "<pagenum>" into "3".
                url = url.replace("<pagenum>", "" + pageNum);
                break;
            default:
                url = null;
                break;
        }
        return url;
    }

    /**
     * Paged content request for a menu and optional category; null outside mode 0.
     */
    public static String getContentJsonValue(String menuId, String categoryId, int pageNum) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();
                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("content");
                bp.setMenuId(menuId);
                // TextUtils.isEmpty is true for both null and "", so either one takes the else
                // branch.
                if (!TextUtils.isEmpty(categoryId))
                    bp.setCategoryId(categoryId);
                else {
                    // Only when APP_TYPE is 3 and the menu is "home" is an empty category sent
                    // explicitly; a default Gson writes "" as a key with an empty value, while a
                    // field left null is dropped from the JSON.
                    if (Constants.APP_TYPE == 3 && "home".equals(menuId)) {
                        bp.setCategoryId("");
                    }
                }
                // Paging goes as strings: "15" per page and, e.g., pageNum 2 as "2".
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                value = gson.toJson(bp);

                break;
            default:

                break;
        }
        return value;
    }

    /**
     * Paged content request that also carries coordinates and an extra location fragment spliced
     * into the JSON text; null outside mode 0.
     */
    public static String getContentFilterJsonValue(String menuId, String lat, String lon, String location, int pageNum) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();
                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("filtercontent");
                bp.setMenuId(menuId);
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                bp.setLat(lat);
                bp.setLon(lon);
                value = gson.toJson(bp);
                StringBuilder sb = new StringBuilder(value);
                // Inserts before the final closing brace, so {"terminal":"android",...} becomes
                // {"terminal":"android",...,<location>}. The location must already be one or more
                // JSON key/value pairs with no leading comma or braces, and it is written
                // unescaped. Terminal is always set, so the comma never lands right after the
                // opening brace.
                sb.insert(value.length() - 1, "," + location);
                value = sb.toString();
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Search request: the title is the search text, paged with the default size; null outside mode
     * 0.
     */
    public static String getSearchContentJsonValue(String menuId, int pageNum, String title) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();
                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("search");
                bp.setMenuId(menuId);
                bp.setTitle(title);
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Mode 1 puts the content id into the <contentId> token; mode 0 returns url as given.
     */
    public static String getSummaryUrl(String url, String contendId) {
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                break;
            case 1:
                url = url.replace("<contentId>", contendId);
                break;
            default:
                url = null;
                break;
        }

        return url;
    }

    /**
     * Detail request for one item: contentId goes into id and modelId is sent as well; null
     * outside mode 0.
     */
    public static String getSummaryJsonValue(String menuId, String contentId, String modelId) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();
                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("summary");
                bp.setMenuId(menuId);
                bp.setModelId(modelId);
                bp.setId(contentId);
                value = gson.toJson(bp);
                break;
            default:

                break;
        }
        return value;
    }

    /**
     * Overload without modelId, so the body carries only terminal, mode, menuId and id.
     */
    public static String getSummaryJsonValue(String menuId, String contentId) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();
                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("summary");
                bp.setMenuId(menuId);
                bp.setId(contentId);
                value = gson.toJson(bp);

                break;
            default:

                break;
        }
        return value;
    }

    /**
     * 获取跟帖评论列表
     *
     * @param url
     * @param contendId
     * @param pageNum
     * @return
     */
    public static String getFollowUrl(String url, String contendId, int pageNum) {
        // The content id fills the <categoryId> token, so templates for this request must use that
        // token name.
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                break;
            case 1:
                url = url.replace("<categoryId>", contendId);
                url = url.replace("<pagenum>", "" + pageNum);
                break;
            default:
                url = null;
                break;
        }

        return url;
    }

    /**
     * Paged comment list for one item, whose id goes in the generic id field; null outside mode 0.
     */
    public static String getFollowJsonValue(String menuId, String Id, int pageNum) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("follow");
                bp.setMenuId(menuId);
                bp.setId(Id);
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                value = gson.toJson(bp);
                break;
            default:

                break;
        }
        return value;
    }

    /**
     * 我的消息
     *
     * @param mode
     * @param menuId
     * @param memeberId
     * @param pageNum
     * @return
     */
    public static String getMyContentJsonValue(String mode, String menuId, String memeberId, int pageNum) {
        // The caller supplies the mode, so this one body shape serves several paged member lists;
        // null outside mode 0.
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode(mode);
                bp.setMenuId(menuId);
                bp.setMemberId(memeberId);
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;
    }

    /**
     * The member id fills the <categoryId> token; mode 0 returns url unchanged, other modes null.
     */
    public static String getMyFollowUrl(String url, String memeberId, int pageNum) {
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:


                break;
            case 1:
                url = url.replace("<categoryId>", memeberId);
                url = url.replace("<pagenum>", "" + pageNum);
                break;
            default:
                url = null;
                break;
        }

        return url;
    }

    /**
     * Paged "myfollows" list for a member in a menu; null outside mode 0.
     */
    public static String getMyFollowJsonValue(String menuId, String memeberId, int pageNum) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();
                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("myfollows");
                bp.setMenuId(menuId);
                bp.setMemberId(memeberId);
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Same token scheme as getMyFollowUrl: the member id goes into <categoryId>, then the page
     * number into <pagenum>.
     */
    public static String getMyFavoriteUrl(String url, String memeberId, int pageNum) {
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                break;
            case 1:
                url = url.replace("<categoryId>", memeberId);

                url = url.replace("<pagenum>", "" + pageNum);

                break;
            default:
                url = null;
                break;
        }

        return url;
    }

    /**
     * Paged "myfavorites" list for a member; null outside mode 0.
     */
    public static String getMyFavoriteJsonValue(String menuId, String memeberId, int pageNum) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("myfavorites");
                bp.setMenuId(menuId);
                bp.setMemberId(memeberId);
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Same token filling as the other member-list URL helpers.
     */
    public static String getMyMomentsUrl(String url, String memeberId, int pageNum) {
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                break;
            case 1:
                url = url.replace("<categoryId>", memeberId);
                url = url.replace("<pagenum>", "" + pageNum);
                break;
            default:
                url = null;
                break;
        }

        return url;
    }

    /**
     * Paged "mymoments" list keyed by member id; null outside mode 0.
     */
    public static String getMyMomentsJsonValue(String menuId, String memeberId, int pageNum) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("mymoments");
                bp.setMemberId(memeberId);
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Built regardless of debug mode. The mode switches between adding and deleting a favorite,
     * and modelId, menuId and contentId are sent either way.
     */
    public static String getSendFavoriteJsonValue(String modelId, String menuId, String contentId, String memeberId, boolean isAdd) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();

        bp.setTerminal("android");
        bp.setModelId(modelId);

        // Only the add request carries the member id; the delete request identifies the favorite
        // by menu and content id alone.
        if (isAdd) {
            bp.setMode("sendfavorites");
            bp.setMemberId(memeberId);
        } else {
            bp.setMode("deletefavorites");
        }

        bp.setMenuId(menuId);
        bp.setId(contentId);


        return gson.toJson(bp);
    }

    /**
     * Comment posting with optional auth and star values.
     */
    public static String getSendFollowJsonValue(String menuId, String contentId,
                                                String memeberId, String comment, String userauth, String star) {
        Gson gson = new GsonBuilder().setPrettyPrinting()
                .disableHtmlEscaping().create();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("sendfollow");
        bp.setMenuId(menuId);
        bp.setId(contentId);
        bp.setMemberId(memeberId);
        bp.setContent(comment);
        // A null userauth or star is skipped, so those setters are only called with real values.
        if (userauth != null)
            bp.setUserauth(userauth);
        if (star != null)
            bp.setStar(star);

        return gson.toJson(bp);
    }

    /**
     * Answer to a help request; text is always set, while media are added only when present.
     */
    public static String getSendReplyJsonValue(String memberId, String helpId, String content, String[] images, String videoUrl) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("publishanswer");
        bp.setMemberId(memberId);
        bp.setHelpId(helpId);

        bp.setContent(content);
        // An empty array counts as no images, so an image list is sent only with at least one
        // element.
        if (images != null && images.length > 0)
            bp.setImages(images);
        // Likewise an empty string counts as no video.
        if (videoUrl != null && videoUrl.length() > 0)
            bp.setVideoUrl(videoUrl);


        return gson.toJson(bp);
    }

    /**
     * The moment id is sent in the content field and the content id in id.
     */
    public static String getSendVoteJsonValue(String contentId, String memeberId, String momentId) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("sendvote");

        bp.setId(contentId);
        bp.setMemberId(memeberId);
        bp.setContent(momentId);

        return gson.toJson(bp);
    }


    /**
     * New moment in a category; the location string is stored in the type field, and images and
     * video are set even when null or empty.
     */
    public static String getAddPostJsonValue(String categoryId, String memeberId, String comment, String[] images, String videoUrl, String location) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("addmoments");
        bp.setCategoryId(categoryId);

        bp.setMemberId(memeberId);
        bp.setContent(comment);
        bp.setImages(images);
        bp.setVideoUrl(videoUrl);
        bp.setType(location);
        return gson.toJson(bp);
    }

    /**
     * Uses the same "sendfollow" mode as getSendFollowJsonValue but a plain Gson, and adds the
     * parent member id only when it is non-null.
     */
    public static String getSendPostFollowJsonValue(String menuId, String contentId,
                                                    String memeberId, String menberParentId, String comment) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("sendfollow");
        bp.setMenuId(menuId);
        bp.setId(contentId);
        bp.setMemberId(memeberId);
        if (menberParentId != null)
            bp.setMemberParentId(menberParentId);
        bp.setContent(comment);

        return gson.toJson(bp);
    }

    /**
     * Like request: the target id goes in id alongside the member id.
     */
    public static String getSendPostLikeJsonValue(String id, String memeberId) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("sendlike");

        bp.setId(id);
        bp.setMemberId(memeberId);

        return gson.toJson(bp);
    }

    /**
     * Delete request carrying only the moment id.
     */
    public static String getdeletePostJsonValue(String id) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("deletemoments");
        bp.setId(id);

        return gson.toJson(bp);
    }

    /**
     * Deletes a comment: the comment id goes in id and the article id in contentId.
     */
    public static String getdeleteFollowJsonValue(String menudId, String id, String articleId) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("deletefollow");
        bp.setMenuId(menudId);
        bp.setContentId(articleId);
        bp.setId(id);

        return gson.toJson(bp);
    }

    /**
     * Deletes a favorite by menu and favorite id; no member id is sent.
     */
    public static String getdeleteFavoritJsonValue(String menudId, String favoriteId) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("deletefavorites");
        bp.setMenuId(menudId);
        bp.setId(favoriteId);

        return gson.toJson(bp);
    }

    /**
     * The category is sent in the name field and the phone number in the email field.
     */
    public static String getFeedBackJsonValue(String feedBackCategory, String content, String phoneNum) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("feedback");
        bp.setName(feedBackCategory);
        bp.setContent(content);
        bp.setEmail(phoneNum);

        return gson.toJson(bp);
    }


    /**
     * New local-city post: the menu id goes in categoryId, and the location fragment is spliced
     * into the JSON text as in getContentFilterJsonValue.
     */
    public static String getAddPostLocalJsonValue(String menuId, String memeberId, String location, String[] images) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("addlocalcity");
        bp.setCategoryId(menuId);

        bp.setMemberId(memeberId);
        bp.setImages(images);

        String value = gson.toJson(bp);
        StringBuilder sb = new StringBuilder(value);
        // Same splice before the closing brace; location must be ready-made key/value pairs
        // without a leading comma.
        sb.insert(value.length() - 1, "," + location);
        value = sb.toString();

        return value;
    }

    /**
     * Update counterpart of getAddPostLocalJsonValue that also sends the post id.
     */
    public static String getUpdatePostLocalJsonValue(String id, String menuId, String memeberId, String location, String[] images) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("updatelocalcity");
        bp.setId(id);
        bp.setCategoryId(menuId);

        bp.setMemberId(memeberId);
        bp.setImages(images);

        String value = gson.toJson(bp);
        StringBuilder sb = new StringBuilder(value);
        // Same splice, with the same rules for the location fragment.
        sb.insert(value.length() - 1, "," + location);
        value = sb.toString();

        return value;
    }

    /**
     * Deletes a local-city post by menu and id.
     */
    public static String getDeleteLocalCityJsonValue(String menuId, String id) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("deletelocalcity");
        bp.setMenuId(menuId);
        bp.setId(id);

        return gson.toJson(bp);
    }

    /**
     * Plain concatenation, e.g. url "list?cid=", cid "7" and day 1 give "list?cid=7&day=1"; url
     * must already end where the channel id belongs.
     */
    public static String getEpgUrl(String url, String cid, int day) {
        return url + cid + "&day=" + day;
    }

    /**
     * Paged profile request: memberId and personalCenterMemberId are both sent, as separate
     * fields; null outside mode 0.
     */
    public static String getPersonCenterContentJsonValue(String menuId, String memberId, String personalCenterMemberId, int pageNum) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();
                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("personalcenter");
                bp.setMenuId(menuId);
                bp.setMemberId(memberId);
                bp.setPersonalCenterMemberId(personalCenterMemberId);
                bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
                bp.setCurrentPage("" + pageNum);
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;
    }

    /**
     * One mode serves both follow and unfollow; the body carries only the two member ids, not the
     * direction. Null outside mode 0.
     */
    public static String getAttentUserJsonValue(String menuId, String followMemberId, String followedMemberId) {
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("followandunfollow");
                bp.setMenuId(menuId);
                bp.setFollowMemberId(followMemberId);
                bp.setFollowedMemberId(followedMemberId);
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;
    }


    //更新个性签名
    public static String getSignatureJsonValue(String memberId, String signature) {
        // Sends a member's new signature; null outside mode 0.
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("updatesignature");
                bp.setMemberId(memberId);
                bp.setSignature(signature);
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;
    }

    //获取天气
    public static String getWeatherJsonValue() {
        // Body with only terminal and mode "weather"; null outside mode 0.
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("weather");
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;

    }

    //获取积分设置项
    public static String getCreditJsonValue() {
        // Config request with config_name "credit"; null outside mode 0.
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();

                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("config");
                bp.setConfig_name("credit");
                value = gson.toJson(bp);

                break;
            default:
                break;
        }
        return value;

    }

    //增加、减少积分
    public static String getCreditActionJsonValue(CreditItem creditItem, String memberId) {
        // creditItem must be non-null, since its action type and type are read directly; null
        // result outside mode 0.
        String value = null;
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:

                Gson gson = new Gson();
                PostParamBean bp = new PostParamBean();
                bp.setTerminal("android");
                bp.setMode("credit");
                bp.setAction(creditItem.getActionType());
                bp.setType(creditItem.getType());
                bp.setMemberId(memberId);
                value = gson.toJson(bp);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Channel schedule body, built regardless of debug mode: menuId is fixed to "epg" and day goes
     * as text, e.g. 0 as "0".
     */
    public static String getEpgJsonValue(String cId, int day) {
        Gson gson = new Gson();
        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("channelline");
        bp.setMenuId("epg");
        bp.setChannelId(cId);
        bp.setDay("" + day);

        return gson.toJson(bp);
    }

    /**
     * Content request with the same "content" mode as getContentJsonValue but a fixed "vodlist"
     * menu, built regardless of debug mode.
     */
    public static String getVideoContentJsonValue(String categoryId, int pageNum) {
        Gson gson = new Gson();
        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("content");
        bp.setMenuId("vodlist");
        bp.setCategoryId(categoryId);
        bp.setPageSize("" + DEFAULT_GET_PAGE_NUM);
        bp.setCurrentPage("" + pageNum);

        return gson.toJson(bp);
    }

    /**
     * Event sign-up: the content id is sent as activityId, along with the name, phone, count and
     * note.
     */
    public static String getSendBaomingJsonValue(String contentId, String signTel, String signName, String signNumber, String signNote) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("activitysignup");
        bp.setActivityId(contentId);
        bp.setSignupNumber(signNumber);
        bp.setNote(signNote);
        bp.setSignupName(signName);
        bp.setSignupCellphone(signTel);

        return gson.toJson(bp);
    }

    public static String getBikeJsonValue() {
        return null;
    }

    /**
     * Body with only terminal and mode "find".
     */
    public static String getMenuCateGoryJsonValue() {
        PostParamBean pb = new PostParamBean();
        pb.setTerminal("android");
        pb.setMode("find");
        Gson gson = new Gson();
        return gson.toJson(pb);
    }

    /**
     * Body with only terminal and mode "home".
     */
    public static String getHomeJsonValue() {
        PostParamBean pb = new PostParamBean();
        pb.setTerminal("android");
        pb.setMode("home");

        Gson gson = new Gson();
        return gson.toJson(pb);
    }


    //拍客接口

    public static String getAddPaikeJsonValue(String memeberId, String comment, String[] images, String videoUrl, String location) {
        // Same shape as getAddPostJsonValue without a category: location goes into type, and
        // images and video are set even when null.
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("addpaiker");
        bp.setMemberId(memeberId);
        bp.setContent(comment);
        bp.setImages(images);
        bp.setVideoUrl(videoUrl);
        bp.setType(location);
        return gson.toJson(bp);
    }

    /**
     * Like request for a paiker post, with id and member id.
     */
    public static String getSendLikePaikeJsonValue(String id, String memeberId) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("sendpaikerlike");
        bp.setId(id);
        bp.setMemberId(memeberId);

        return gson.toJson(bp);
    }

    /**
     * Delete request carrying only the paiker post id.
     */
    public static String getdeletePaikeJsonValue(String id) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("deletepaiker");
        bp.setId(id);

        return gson.toJson(bp);
    }

    //帮忙接口
    public static String getEachHelpJsonValue(String mode, int currentPage) {
        // The caller supplies the mode; pages are "30" items long.
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode(mode);
        bp.setPageSize("" + HELP_GET_PAGE_NUM);
        bp.setCurrentPage("" + currentPage);

        return gson.toJson(bp);
    }

    /**
     * Paged list for one expert with a caller-chosen mode and the help page size.
     */
    public static String getExpertAnswerJsonValue(String mode, String expertId, int currentPage) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode(mode);
        bp.setExpertId(expertId);
        bp.setPageSize("" + HELP_GET_PAGE_NUM);
        bp.setCurrentPage("" + currentPage);

        return gson.toJson(bp);
    }

    /**
     * The help id is added only when non-null, so a null id gives a body with just terminal and
     * mode.
     */
    public static String getEachHelpDetail(String mode, String helpId) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode(mode);
        if (helpId != null) {
            bp.setHelpId(helpId);
        }

        return gson.toJson(bp);
    }

    /**
     * The expert id goes in the generic id field, unlike getExpertAnswerJsonValue, which uses
     * expertId.
     */
    public static String getExpertDetailJsonValue(String mode, String expertId) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode(mode);
        bp.setId(expertId);

        return gson.toJson(bp);
    }

    /**
     * Member and help ids are each optional; paging always uses the help page size.
     */
    public static String getMyHelpJsonValue(String mode, String memeberId, String helpId, int currentPage) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode(mode);
        if (memeberId != null) {
            bp.setMemberId(memeberId);
        }
        if (helpId != null) {
            bp.setHelpId(helpId);
        }

        bp.setPageSize("" + HELP_GET_PAGE_NUM);
        bp.setCurrentPage("" + currentPage);

        return gson.toJson(bp);
    }

    /**
     * Help request: the content parameter becomes the title and helpContent becomes the body text.
     */
    public static String getAddHelpJsonValue(String memberId, String expertId, String content,
                                             String helpContent, String[] images, String videoUrl, String type) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("publishhelp");
        bp.setMemberId(memberId);

        bp.setTitle(content);
        bp.setContent(helpContent);
        // The expert id is set only when the help request is aimed at one.
        if (expertId != null) {
            bp.setExpertId(expertId);
        }
        // No images clears the field to null, so a default Gson omits the key.
        if (images != null && images.length > 0) {
            bp.setImages(images);
        } else {
            bp.setImages(null);
        }
        // No video sets an empty string, so the key is still written, with "" as its value.
        if (videoUrl != null && videoUrl.length() > 0) {
            bp.setVideoUrl(videoUrl);
        } else {
            bp.setVideoUrl("");
        }


        return gson.toJson(bp);
    }

    /**
     * Like request for a help post, with id and member id.
     */
    public static String getSeedLikeJsonValue(String id, String memberId) {
        Gson gson = new Gson();

        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("sendhelplike");
        bp.setId(id);
        bp.setMemberId(memberId);

        return gson.toJson(bp);
    }

}
