package melnevex.lib.ookbeeme.new_service;

/**
 * What a Facebook claim request carries besides the access token: the shared post, the invited
 * friend, or the offer code alone.
 */
public enum FacebookRequestType {
    FacebookPostId,
    FacebookFriendId,
    FacebookOfferCode
}
