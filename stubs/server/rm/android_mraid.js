/*
 * Stand-in for the ad SDK's mraid script (my.<domain>/SDK/IOS/rm/mogoRM/android_mraid.js), served by the
 * stand-in ad server: the page's mraid object, on top of the bridge (android_mogo_bridge.js, window.mogoRM).
 */
(function () {
	var rm = window.mogoRM;
	window.mraid = {
		getVersion: function () { return "2.0"; },
		getState: function () { return rm.state; },
		getPlacementType: function () { return rm.placement; },
		isViewable: function () { return rm.viewable; },
		addEventListener: function (event, listener) { rm.on(event, listener); },
		removeEventListener: function (event, listener) { rm.off(event, listener); },
		open: function (url) { rm.call("open", url); },
		expand: function (url) { rm.call("expand", url || ""); },
		resize: function () { rm.call("resize"); },
		close: function () { rm.call("close"); },
		useCustomClose: function (custom) { rm.call("useCustomClose", !!custom); }
	};
})();
