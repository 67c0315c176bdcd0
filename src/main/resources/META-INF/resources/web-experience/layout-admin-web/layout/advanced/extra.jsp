<%@ include file="/init.jsp" %>

<%
String key = "extra";
String value = ((Layout)formModelBean).getTypeSettingsProperty(key);
%>

<%@ include file="/image_selector.jspf" %>
<%@ include file="/setting.jspf" %>
