/*
 * Stand-in for the ad SDK's rich-media bridge script (my.<domain>/SDK/IOS/rm/mogoRM/android_mogo_bridge.js),
 * served by the stand-in ad server. It joins the page's mraid object (android_mraid.js) to the view's Java
 * bridge (MyworkRMWebView: window.mogoBridge) and takes the view's calls: mogoRM.init(placement) once the page
 * is in, mogoRM.fire(event, value) for state and viewable changes.
 */
(function () {
	var listeners = {};
	var host = window.mogoBridge;
	window.mogoRM = {
		state: "loading",
		placement: "inline",
		viewable: false,
		init: function (placement) {
			this.placement = placement;
			this.fire("ready");
		},
		fire: function (event, value) {
			if (event === "stateChange") {
				this.state = value;
			} else if (event === "viewableChange") {
				this.viewable = value;
			}
			var list = listeners[event] || [];
			for (var i = 0; i < list.length; i++) {
				list[i](value);
			}
		},
		on: function (event, listener) {
			(listeners[event] = listeners[event] || []).push(listener);
		},
		off: function (event, listener) {
			var list = listeners[event] || [];
			for (var i = list.length - 1; i >= 0; i--) {
				if (!listener || list[i] === listener) {
					list.splice(i, 1);
				}
			}
		},
		call: function (name, arg) {
			if (!host) {
				return;
			}
			if (arg === undefined) {
				host[name]();
			} else {
				host[name](arg);
			}
		}
	};
})();
