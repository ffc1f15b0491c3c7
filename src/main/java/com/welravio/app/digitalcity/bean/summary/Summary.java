/*
 * Holds one parsed answer. The outer object carries status and message and nests ContentData,
 * which nests the vote, the commodity, the episodes, the gallery, related items and liking users.
 * Apart from setImageUrls there are no setters, so every other value comes from whatever fills the
 * private fields, and callers only read them.
 */
package com.welravio.app.digitalcity.bean.summary;

import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;

/**
 * Answer of the "summary" request and of the actions on an article (favourite, comment, vote,
 * like, answer): {status, message, content:{...}}. summary is HTML (Base64 text for
 * SummaryNewsActivity_lyg); allowComment "0" means no comments; latitude/longitude of the
 * commodity are decimal texts.
 */
public class Summary {

	private String status;
	private String message;
	/**
	 * Left null unless it is filled, as is every object and array field in these classes, so check
	 * it before reading any content.
	 */
	private ContentData content;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ContentData getContent() {
		return content;
	}

	public static class ContentData {

		private String id;
		private String title;
		private String type;
		private String summary;
		private String date;
		private String author;
		private String thumbUrl;
		private String linkUrl;
		private String videoUrl;
		private String channel;
		private String topicId;
		/**
		 * Kept as text, so test it for "0" with equals, not with ==.
		 */
		private String allowComment;
		/**
		 * Unlike the other counters this one is text, so it must be parsed before any arithmetic,
		 * and it may be null.
		 */
		private String answerCount;
		/**
		 * The int counters default to 0 when the answer has no value for them, so 0 also means
		 * absent.
		 */
		private int followCount;
		private int signupCount;
		private int likeCount;
		private int clickCount;
		private float star;
		/**
		 * Each of these arrays may be null rather than empty; check before iterating or taking a
		 * length.
		 */
		private String[] imageUrls;
		private FollowItem[] hotFollows;
		private ContentItem[] connect;
		private EpisodeItem[] episodes;
		private GalleryItems[] galleryItems;
		private User[] likeUser;
		private Vote vote;
		private Commodity commodity;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public String getSummary() {
			return summary;
		}

		public String getDate() {
			return date;
		}

		public String getAuthor() {
			return author;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public String getChannel() {
			return channel;
		}

		public String getTopicId() {
			return topicId;
		}

		public String getAllowComment() {
			return allowComment;
		}

		public String getAnswerCount() {
			return answerCount;
		}

		public int getFollowCount() {
			return followCount;
		}

		public int getSignupCount() {
			return signupCount;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public int getClickCount() {
			return clickCount;
		}

		public float getStar() {
			return star;
		}

		public String[] getImageUrls() {
			return imageUrls;
		}

		/**
		 * This is the only setter in ContentData. It stores the given array itself, so later
		 * changes to that array show through getImageUrls.
		 */
		public void setImageUrls(String[] imageUrls) {
			this.imageUrls = imageUrls;
		}

		public FollowItem[] getHotFollows() {
			return hotFollows;
		}

		public ContentItem[] getConnect() {
			return connect;
		}

		public EpisodeItem[] getEpisodes() {
			return episodes;
		}

		public GalleryItems[] getGalleryItems() {
			return galleryItems;
		}

		public User[] getLikeUser() {
			return likeUser;
		}

		public Vote getVote() {
			return vote;
		}

		public Commodity getCommodity() {
			return commodity;
		}
	}

	/**
	 * Shop data of a commodity summary.
	 */
	public static class Commodity {

		private String addr;
		private String info;
		private String tel;
		private String price;
		/**
		 * normalPrice is a float while price is text, so comparing them needs price parsed first.
		 */
		private float normalPrice;
		private float star;
		private String deadline;
		/**
		 * Parse both with Double.parseDouble before use; note that MapUtil.GetShortDistance takes
		 * longitude before latitude.
		 */
		private String latitude;
		private String longitude;

		public String getAddr() {
			return addr;
		}

		public String getInfo() {
			return info;
		}

		public String getTel() {
			return tel;
		}

		public String getPrice() {
			return price;
		}

		public float getNormalPrice() {
			return normalPrice;
		}

		public float getStar() {
			return star;
		}

		public String getDeadline() {
			return deadline;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}
}
