// Stand-in for the VK SDK's VKError.
package com.vk.sdk.api;

public class VKError {

	public VKError() {
	}
}
