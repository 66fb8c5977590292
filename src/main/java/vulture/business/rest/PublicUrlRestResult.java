package vulture.business.rest;

/**
 * The result of vod_generate_public_link: the public link of a recording (none after a delete).
 */
public class PublicUrlRestResult extends BaseRestResult {

    private String publicUrl;

    public PublicUrlRestResult() {
    }

    public PublicUrlRestResult(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public String getPublicUrl() {
        return publicUrl;
    }
}
