<%@ include file="/init.jsp" %>

<%
String key = "layoutset-apps";
String value = ((LayoutSet)formModelBean).getSettingsProperty(key);
%>

<%@ include file="/setting.jspf" %>
