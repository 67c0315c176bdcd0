<%@ include file="/init.jsp" %>

<%
String key = "siteadminweb-contents";
String value = ((Group)formModelBean).getTypeSettingsProperty(key);
%>

<%@ include file="/setting.jspf" %>
