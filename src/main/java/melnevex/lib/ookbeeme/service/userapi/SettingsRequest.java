/*
 * Authorized request typed to SettingsResponse that stores a setting name and value; the author
 * info passes up to AuthorizedRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class SettingsRequest extends AuthorizedRequest<SettingsResponse> {

    private String name;

    private String value;

    private boolean enabled;

    public SettingsRequest(String restApiKey, String set, String value, AuthorInfo begetInfo) {

        super(SettingsResponse.class, restApiKey, begetInfo);

        this.name = set;
        this.value = value;

    }

}
