// Stand-in for the VK SDK's VKCallback.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {

	void onResult(RESULT res);

	void onError(VKError error);
}
