<%@ include file="/init.jsp" %>

<%
String key = "favicon";
String value = ((LayoutSet)formModelBean).getSettingsProperty(key);
%>

<%@ include file="/image_selector.jspf" %>
<%@ include file="/setting.jspf" %>
