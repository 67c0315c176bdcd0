<%@ include file="/init.jsp" %>

<%
String key = "layoutset-socialnetworks";
String value = ((LayoutSet)formModelBean).getSettingsProperty(key);
%>

<%@ include file="/setting.jspf" %>
