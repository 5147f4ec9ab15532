${#includeFile}com/quarilix/web/visualinstanceeditor/editInstance.jsp${/includeFile}
