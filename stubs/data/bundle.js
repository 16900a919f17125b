// The server's JS bundle (stand-in): the bridge's JS side and the ad registry that BridgeProtocol's scripts call.
var javaScriptEngineBridge = {
  nextId: 1,
  results: {},
  call: function (method, props) {
    var id = this.nextId++;
    nativeBridge.postMessage(JSON.stringify({t: "call", id: id, method: method, props: props}));
    return id;
  },
  callResult: function (result) {
    this.results[result.messageId] = result.payload;
  }
};
var adServiceRegistry = {
  ads: {},
  create: function (id, ad) { return (this.ads[id] = ad); },
  get: function (id) { return this.ads[id]; },
  destroy: function (id) { delete this.ads[id]; }
};
