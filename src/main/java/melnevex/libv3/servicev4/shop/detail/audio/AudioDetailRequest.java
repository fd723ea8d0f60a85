/*
 * Request type binding ModelBase to AudioDetailJson as its result, adding no members.
 */
package melnevex.libv3.servicev4.shop.detail.audio;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

public class AudioDetailRequest extends ModelBase<AudioDetailJson> {
}
