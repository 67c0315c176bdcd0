<li class="control-menu-nav-item" id="data"><span class="icon-database" title="data"></span> data</li>
