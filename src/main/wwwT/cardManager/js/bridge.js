// 页面与客户端的桥：导航到 message: 加 {"sm":{...},"params":{...}}，客户端再调用页面的函数
function send(sm, params) {
  window.location.href = "message:" + encodeURIComponent(JSON.stringify({sm: sm, params: params || {}}));
}

function openPage(htmlPage, titleName) {
  send({type: "4", htmlPage: htmlPage, titleName: titleName, leftBtnType: "1", rightBtnType: "1"});
}

// FP02201 的应答：没有绑定卡时 accounts 为字符串，一张卡时 account 为对象，多张时为数组
function accounts(json) {
  var message = JSON.parse(json).res.message;
  if (typeof message.accounts == "string") {
    return [];
  }
  var list = message.accounts.account;
  return list instanceof Array ? list : [list];
}
