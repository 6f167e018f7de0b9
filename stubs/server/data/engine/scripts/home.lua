local notice = document:getElementsByName("notice");
notice[1]:setPropertyByName("value", "今日公告：服务正常");
